/*
 * Test helper: the real QuadWordGame on libGDX's headless backend, joined to DesktopPlatform, with
 * StubGL20 as renderer, an 800x480 screen (the game's virtual size, so screen x is virtual x and
 * screen y is 480 - virtual y) and a settable touch screen in place of the device's input. Frames
 * run on the calling thread, one fixed 1/60 s step at a time, so tests are deterministic.
 */
package com.bravalia.quadword.headless;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.bravalia.quadword.LetterTile;
import com.bravalia.quadword.MainScreen;
import com.bravalia.quadword.QuadColor;
import com.bravalia.quadword.QuadWordGame;
import com.bravalia.quadword.TileManager;
import com.bravalia.quadword.desktop.DesktopPlatform;
import com.bravalia.quadword.quads.Quad;

public class HeadlessGame {
	public static final int WIDTH = 800, HEIGHT = 480;
	public static final float DELTA = 1 / 60f;
	public final DesktopPlatform platform = new DesktopPlatform();
	public final QuadWordGame game = new QuadWordGame(platform, platform, "test", false);
	public final TouchInput input = new TouchInput();
	/** What the game logged (Gdx.app.log), as "tag: message"; toasts have the tag "Toast". */
	public final List<String> log = new ArrayList<>();
	private final String prefsDir;
	private final HeadlessApplication app;

	/** A first start, with empty preferences. */
	public HeadlessGame() {
		this("target/test-prefs/" + UUID.randomUUID());
	}

	/** The next start after the given one, with the preferences it stored. */
	public HeadlessGame(HeadlessGame previous) {
		this(previous.prefsDir);
	}

	private HeadlessGame(String prefsDir) {
		this.prefsDir = prefsDir;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The headless backend keeps preferences below the home folder.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
				.relativize(new File(prefsDir).getAbsoluteFile().toPath()) + "/";
		// The headless backend starts a thread that runs mainLoop, which calls create and then
		// render over and over; emptied, that thread does nothing, so this constructor calls
		// create itself and frames run only in step.
		app = new HeadlessApplication(game, config) {
			@Override
			protected void mainLoop() {
				// frames are run by step()
			}
		};
		app.setApplicationLogger(new HeadlessApplicationLogger() {
			@Override
			public void log(String tag, String message) {
				log.add(tag + ": " + message);
				super.log(tag, message);
			}
		});
		// Set after the application's constructor, which puts its own MockGraphics and MockInput
		// in Gdx; the stock MockGraphics reports a 0 by 0 screen.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() { return WIDTH; }
			@Override
			public int getHeight() { return HEIGHT; }
			@Override
			public int getBackBufferWidth() { return WIDTH; }
			@Override
			public int getBackBufferHeight() { return HEIGHT; }
			@Override
			public float getDeltaTime() { return DELTA; }
		};
		Gdx.gl = Gdx.gl20 = StubGL20.create();
		Gdx.input = input;
		platform.setGame(game);
		game.create();
		game.resize(WIDTH, HEIGHT);
	}

	/** A start of a player who has played before: no first-play help or tutorial. */
	public static HeadlessGame returning() {
		HeadlessGame hg = new HeadlessGame();
		Gdx.app.getPreferences("QuadWord").putBoolean("firstTimePlayed", false).flush();
		return hg;
	}

	/** Runs frames until MainScreen has dealt the board and its tiles rest at home. */
	public HeadlessGame toBoard() {
		stepUntil(() -> game.getScreen() instanceof MainScreen);
		TileManager tiles = field(game.mainScreen, "tileManager");
		return stepUntil(tiles::areTilesDoneMoving).step(1);
	}

	/** Tiles spelling word as the board deals one, letter i in the i-th quad (null where missing). */
	public List<LetterTile> tilesSpelling(String word) {
		Map<QuadColor, Quad> quads = field(field(game.mainScreen, "tileManager"), "quadrants");
		List<LetterTile> spelling = new ArrayList<>();
		for (Quad quad : quads.values()) {
			String letter = word.substring(spelling.size(), spelling.size() + 1);
			List<LetterTile> tiles = field(quad, "letters");
			spelling.add(tiles.stream().filter(t -> t.getLetter().equals(letter)).findFirst().orElse(null));
		}
		return spelling;
	}

	public HeadlessGame step(int frames) {
		for (int i = 0; i < frames; i++) {
			app.executeRunnables();
			((MockGraphics) Gdx.graphics).incrementFrameId();
			game.render();
		}
		return this;
	}

	public HeadlessGame stepSeconds(float seconds) {
		return step((int) Math.ceil(seconds / DELTA));
	}

	/** Steps frames until done holds; fails after 30 seconds of wall time (assets load on threads). */
	public HeadlessGame stepUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("not reached in 30 s");
			step(1);
		}
		return this;
	}

	/** Touch at screen coordinates (origin top left), as the device reports it. */
	public HeadlessGame touchDown(int x, int y) {
		input.set(x, y, true);
		// Events go straight to the processor, not through an event queue as on a device, so they
		// are handled before the next frame is run.
		if (input.processor != null) input.processor.touchDown(x, y, 0, Input.Buttons.LEFT);
		return this;
	}

	public HeadlessGame drag(int x, int y) {
		input.set(x, y, true);
		if (input.processor != null) input.processor.touchDragged(x, y, 0);
		return this;
	}

	public HeadlessGame touchUp() {
		input.touched = false;
		if (input.processor != null) input.processor.touchUp(input.x, input.y, 0, Input.Buttons.LEFT);
		return this;
	}

	/** Taps a sprite (a button or tile of the board) in its middle; the board's y counts up. */
	public HeadlessGame tap(Sprite sprite) {
		Rectangle r = sprite.getBoundingRectangle();
		return touchDown(Math.round(r.x + r.width / 2), HEIGHT - Math.round(r.y + r.height / 2)).step(1).touchUp().step(1);
	}

	/**
	 * Drags a tile from its middle to the point x, y of the board, lets it go there and waits half a
	 * second, as a player would (the level goal panel slides up for that long after the first touch).
	 */
	public HeadlessGame drag(Sprite tile, float x, float y) {
		Rectangle r = tile.getBoundingRectangle();
		touchDown(Math.round(r.x + r.width / 2), HEIGHT - Math.round(r.y + r.height / 2)).step(1);
		return drag(Math.round(x), HEIGHT - Math.round(y)).step(1).touchUp().step(30);
	}

	/** Taps a widget of a dialog in its middle. */
	public HeadlessGame tap(Actor actor) {
		Vector2 p = actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		return touchDown(Math.round(p.x), Math.round(p.y)).step(1).touchUp().step(1);
	}

	/** The label (alone or on a button or check box) showing this text in the main screen's dialogs. */
	public Label widget(String text) {
		Stage stage = field(game.mainScreen, "stage");
		Array<Actor> actors = new Array<>(stage.getActors());
		while (actors.notEmpty()) {
			Actor actor = actors.pop();
			if (actor instanceof Label && ((Label) actor).textEquals(text)) return (Label) actor;
			if (actor instanceof Group) actors.addAll(((Group) actor).getChildren());
		}
		return null;
	}

	/** Answers the text input dialog the game asked for last. */
	public HeadlessGame answerTextInput(String text) {
		input.textListener.input(text);
		return this;
	}

	/** Reads a private field of the game's objects (declared in their class or a superclass). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** Stand-in for the device's touch screen: one pointer, set by the test. */
	public static class TouchInput extends MockInput {
		int x, y;
		boolean touched;
		InputProcessor processor;
		TextInputListener textListener;

		void set(int x, int y, boolean touched) {
			this.x = x;
			this.y = y;
			this.touched = touched;
		}

		@Override
		public int getX() { return x; }
		@Override
		public int getY() { return y; }
		@Override
		public int getX(int pointer) { return pointer == 0 ? x : 0; }
		@Override
		public int getY(int pointer) { return pointer == 0 ? y : 0; }
		@Override
		public boolean isTouched() { return touched; }
		@Override
		public boolean isTouched(int pointer) { return pointer == 0 && touched; }
		@Override
		public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
		@Override
		public InputProcessor getInputProcessor() { return processor; }
		@Override
		public void getTextInput(TextInputListener listener, String title, String text, String hint) {
			textListener = listener;
		}
	}
}
