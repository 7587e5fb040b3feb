/*
 * Drives loading: the constructor queues every asset on the shared game.manager, render() pumps
 * the manager each frame while drawing three centred lines, and once loading ends it sets
 * MainScreen. The assets stay in game.manager for later screens; only the batch and default font
 * belong to this screen, and hide() frees them.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Queues on game.manager every asset that MainScreen and the classes it builds take from it, shows
 * the version while they load, and then sets a new MainScreen.
 */
public class SplashScreen implements Screen {

	/**
	 * These paths are the keys other classes use with game.manager.get, StarManager's
	 * "data/images.atlas" among them, so a renamed asset must change in both places.
	 */
	private static final String[] TEXTURES = {
			"data/333.jpg", "data/quadword_background.png", "data/btn_g_red_normal.png",
			"data/btn_g_red_pressed.png", "data/btn_g_red_disabled.png", "data/circle_ring.png",
			"data/drop_rect.png", "data/no_keyboard.png", "data/pointyHandDown.png",
			"data/pointy_hand_anim.png", "data/grafgold.png", "data/grafblue.png", "data/grafred.png",
			"data/grafgreen.png", "data/grafpurple.png", "data/grafyellow.png"};
	private static final String[] FONTS = {
			"data/roboto-bold.fnt", "data/roboto-bold-22.fnt", "data/roboto-bold-34.fnt",
			"data/roboto-bold-brown-34.fnt", "data/roboto-bold-ltr.fnt", "data/roboto-bold-red-32.fnt",
			"data/roboto-bold-white-15.fnt", "data/roboto-bold-white-32.fnt",
			"data/roboto-bold-white-32-level.fnt", "data/roboto-condensed-bold-green-34.fnt",
			"data/roboto-condensed-bold-white-34.fnt", "data/roboto-condensed-white-18.fnt"};
	private static final String[] SOUNDS = {
			"data/tada.ogg", "data/not_a_word.ogg", "data/power_down.ogg", "data/battery_red.ogg",
			"data/beeps.ogg", "data/success1.ogg", "data/success2.ogg", "data/you_win.ogg",
			"data/cheer.mp3", "data/clunk.mp3"};

	private final QuadWordGame game;
	private final String version;
	private SpriteBatch batch;
	private BitmapFont font;

	public SplashScreen(QuadWordGame game, String version) {
		this.game = game;
		this.version = version;
		// Made in the constructor rather than show(), so they exist before the first render;
		// BitmapFont() uses libGDX's bundled font and needs nothing queued.
		batch = new SpriteBatch();
		font = new BitmapFont();
		font.setColor(Color.WHITE);

		// The WordList loader must be registered before the word list is queued, or the manager
		// has no loader for that type.
		game.manager.setLoader(WordList.class, new WordListLoader(new InternalFileHandleResolver()));
		for (String texture : TEXTURES) {
			game.manager.load(texture, Texture.class);
		}
		game.manager.load("data/images.atlas", TextureAtlas.class);
		for (String fontFile : FONTS) {
			game.manager.load(fontFile, BitmapFont.class);
		}
		for (String sound : SOUNDS) {
			game.manager.load(sound, Sound.class);
		}
		game.manager.load("data/wordlist.txt", WordList.class);
	}

	@Override
	public void render(float delta) {
		// update loads a slice each frame and is true once everything queued is in.
		if (game.manager.update()) {
			// setScreen calls hide on this screen, which disposes the batch and font, so render
			// must return here without touching them.
			game.setScreen(new MainScreen(game));
			return;
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The centre comes from the window size, the same space resize sets the projection to.
		float centerX = Gdx.graphics.getWidth() / 2f;
		float centerY = Gdx.graphics.getHeight() / 2f;
		batch.begin();
		// The lines sit two line heights above the centre, at it, and two below; the version line
		// is skipped when version is null.
		drawCentered("QuadWord", centerX, centerY + 2f * font.getLineHeight());
		if (version != null) drawCentered("version " + version, centerX, centerY);
		// getProgress runs from 0 to 1 and the cast truncates, so 0.456 reads "Loading 45%".
		drawCentered("Loading " + (int) (game.manager.getProgress() * 100) + "%", centerX, centerY - 2f * font.getLineHeight());
		batch.end();
	}

	private void drawCentered(String text, float centerX, float y) {
		// A new layout is built on every call to measure the text, so it can be shifted left by
		// half its width.
		GlyphLayout layout = new GlyphLayout(font, text);
		// font.draw takes y as the top of the text, so adding half the height centres it on y.
		font.draw(batch, text, centerX - layout.width / 2f, y + layout.height / 2f);
	}

	@Override
	public void resize(int width, int height) {
		// One unit per pixel with the origin at the bottom left, so draw coordinates are window
		// pixels.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void show() {
	}

	/**
	 * The splash is left for good once MainScreen is set, so it frees its own resources here.
	 */
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The null checks and nulling let dispose run twice, from hide and again from elsewhere,
		// without freeing anything twice.
		if (batch != null) batch.dispose();
		if (font != null) font.dispose();
		batch = null;
		font = null;
	}
}
