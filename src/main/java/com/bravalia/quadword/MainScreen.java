/*
 * Runs the main play screen of a four-letter word game: the constructor pulls every texture, font
 * and sound from game.manager, builds the tile, word, level, score and dialog managers, and deals
 * the first tiles, including a possibly altered word of the day. Each render call draws the tiled
 * background across the whole window, then switches to the letterboxed viewport computed in
 * resize, so resize must run before the first render. While playing, render polls the touch state
 * every frame to drive tile drags and the power-up buttons. When a drag fills the centre circle,
 * render checks the letters and runs a round-end animation, and after the last round it shows a
 * level-end dialog whose OK leads, through an ad and continueFromAds, to resetForNextLevel. Timer
 * and keyboard callbacks arrive through the listener interfaces, and the high score is kept
 * DES-encrypted in the "QuadWord" preferences.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bravalia.quadword.units.Mm;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MainScreen implements Screen, TimerEventListener, KeyboardEventListener {
	private static final String TAG = "MainScreen";
	/**
	 * In resize this is compared with the window's width/height ratio to decide whether to crop on
	 * the sides or on the top and bottom.
	 */
	private static final float ASPECT_RATIO = 1.66666f;  // this is 5 / 3 ratio
	private static final Color TIMES_UP_COLOR = Color.valueOf("aaaaaaaa");
	private static final Color CIRCLE_FILL_COLOR = new Color(0.15f, 0.15f, 0.45f, 1f);
	private static final Color CIRCLE_OUTLINE_COLOR = new Color(Color.WHITE);
	/**
	 * Seconds the circle must stay empty, with no drag or round-end animation running, before
	 * render asks the tile manager to shake the tiles.
	 */
	private static final float START_SHAKING_TIME = 10.0f;

	/**
	 * True while a tile is being held; each touched frame replaces it with the result of
	 * tileManager.touch or onboardingManager.checkTile, and the first frame without a touch ends
	 * the drag.
	 */
	private boolean isDrag = false;
	private boolean timesUp = false;
	/**
	 * Set when a full circle spells no word; it drives the red overlay and the "not a word"
	 * sprite. It is cleared when the next drag ends, and by eject, shuffle release and time-up.
	 */
	private boolean isNotAWordInCenter = false;
	private boolean isCircleFullOfTiles = false;
	/**
	 * Set when the shuffle button is pressed; checkForButtonRelease consumes it on the first
	 * untouched frame and only then spends the power-up.
	 */
	private boolean isScramblingLetters = false;
	/**
	 * These three fields drive the power-up counter animation: the time runs from 0 to 1 once
	 * growing (direction 1) and once shrinking (direction -1) before the animation stops.
	 */
	private boolean isAnimatingPowerUpText = false;
	private float powerUpAnimationTime = 0.0f;
	private int powerUpAnimationDirection = 1;
	QuadWordGame game;
	/**
	 * Letterboxed GL viewport in window pixels; it stays null until resize runs, and render,
	 * showDialogs and every unproject call use it.
	 */
	private Rectangle viewport = null;
	private final int virtualWidth;
	private final int virtualHeight;
	private float halfWidth;
	private float halfHeight;
	private boolean isTimeBoost = false;
	private float buttonSize;
	private float smallButtonSize;
	/**
	 * Replaced by game.getNumberOfPowersUps() in the constructor; each change here is written back
	 * through game.updateNumberOfPowersUps.
	 */
	private int numberOfPowerUpsLeft = 4;
	/**
	 * Idle time collected toward START_SHAKING_TIME; waitForShake turns that collection on, and
	 * resetForNextRound leaves it on only for level 1.
	 */
	private float timeToStartShaking = 0.0f;
	private boolean waitForShake = true;
	private boolean isEjectTiles = false;
	private Dialog levelEndDialog;
	private boolean isLevelEndDialogUp = false;
	/**
	 * Set when levelManager.incrementRound reports the level finished; the level-end dialog waits
	 * until the round-end animation completes.
	 */
	private boolean isLevelEnd = false;
	private Image imageStar1;
	private Image imageStar2;
	private Image imageStar3;
	/**
	 * Drives the star scaling in showDialogs; createLevelEndDialog starts it at 1.
	 */
	private float starAnimationTimer = 0.0f;
	/**
	 * Tells continueFromAds whether the ad came from a replay (nothing more to do) or from the
	 * level-end OK button (start the next level).
	 */
	private boolean isReplayGameInProgress = false;
	private boolean isGplusTouched = false;
	private boolean isAnimatingImageStar2;
	private boolean isAnimatingImageStar3;
	/**
	 * Latches the first touch on the replay button; this class never clears it, so replayGame runs
	 * at most once per screen instance.
	 */
	private boolean isReplayPressed = false;
	/**
	 * Game touches are ignored until the initial tiles report they have finished moving.
	 */
	private boolean isFirstTimeAnimationComplete = false;
	/**
	 * While true the level goal is drawn in the centre of the screen; the first game touch clears
	 * it.
	 */
	private boolean startingNewLevel = true;
	/**
	 * End points of four radial tick marks, filled by setUpVectors and drawn by drawLines.
	 */
	private Vector2 line1From;
	private Vector2 line1To;
	private Vector2 line2From;
	private Vector2 line2To;
	private Vector2 line3From;
	private Vector2 line3To;
	private Vector2 line4From;
	private Vector2 line4To;
	private Sound tadaSound;
	private Sound notAWordSound;
	private OrthographicCamera camera;
	/**
	 * Radii of the centre circle and of the tick marks' outer ends, derived in the constructor
	 * from virtualWidth.
	 */
	private float innerRadius;
	private float outerRadius;
    private Batch batch;
    /**
     * Camera sized to the real window and centred on the origin; render therefore draws the
     * background from minus half the window size.
     */
    private OrthographicCamera backCam;
    private SpriteBatch batchBackground;
    private Texture background;
    private Texture patternBg;
    private ReplayButton replayButton;
    private Texture gplusTexture;
    private Texture gplusTextureDepressed;
    private Texture gplusTextureDisabled;
    private TextureRegion shuffleTiles;
	private TextureRegion moreTimeTextureNotPressed;
	private TextureRegion moreTimeTextureDepressed;
	private TextureRegion ejectTextureNotPressed;
	private TextureRegion ejectTextureDepressed;
	private TextureRegion settingsTextureNotPressed;
	private TextureRegion settingsTextureDepressed;
	private TextureRegion helpTextureNotPressed;
	private TextureRegion helpTextureDepressed;
	private TextureAtlas.AtlasRegion plusTextureNotPressed;
	private TextureAtlas.AtlasRegion plusTextureDepressed;
	private TextureRegion trophyNotPressed;
	private TextureRegion shuffleTilesDepressed;
	private TextureRegion wildcardTextureNotPressed;
	private TextureRegion wildcardTextureDepressed;
	private ShapeRenderer shapes;
	private WordListManager wordList;
	private LevelManager levelManager;
	private LevelGoalManager levelGoalManager;
	private Timer timer;
	private ScoreManager scoreManager;
	private StarManager starManager;
	private OnboardingManager onboardingManager;
	private BitmapFont timesUpfont;
	private BitmapFont font;
	private BitmapFont smallFont;
	private BitmapFont dialogFont;
	private BitmapFont dialogTinyFont;
	private Sprite wildcardButton;
	private Sprite newTilesButton;
    private TileManager tileManager;
    private Sprite moreTimeButton;
    private Sprite ejectTilesButton;
    private Sprite settingsButton;
	/**
	 * newTileCircleRadius is the fixed base radius of the power-up counter circle, while
	 * newTileCircleSize is the radius actually drawn, scaled during the "+N" animation.
	 */
	private float newTileCircleSize;
	private float newTileCircleRadius;
	/**
	 * key decrypts a stored value when the isShakeEnabled preference is false; key2, built from
	 * the device id, is used for all encryption and for decryption once encode has run.
	 */
	private SecretKey key;
	private SecretKey key2;
	private int highScore;
	private ConfettiManager confettiManager;
	private RoundEndManager roundEndManager;
	private Stage stage;
	private Stage stageBackground;
	private HelpDialog helpDialog;
	private boolean isGetHelp;
	private KeyboardDialog keyboardDialog;
	private boolean isWildcard = false;
	private Dialog wildcardHelpDialog;
	private Skin wildcardHelpSkin;
	private boolean isWildcardHelpDialogUp = false;
	private NinePatch powerUpPatch;
	private float powerUpPatchX;
	private float powerUpPatchY;
	private float powerUpPatchHeight;
	private float powerUpPatchWidth;
	private Sprite powerUpsTextSprite;
	private Sprite powerUpPlusButton;
	private float powerUpCircleX;
	private float powerUpCircleY;
	private boolean isPlusPowerUps = false;
	/**
	 * Text shown in the power-up circle while the counter animation runs; otherwise the current
	 * count is shown.
	 */
	private String powersUpAnimationText = "+1";
	/**
	 * Set to 200 or 0 by createLevelEndDialog and added to the score by resetForNextLevel.
	 */
	private int levelGoalBonus;
	private SettingsDialog settingsDialog;
	private boolean isSettingsButtonPressed;

	/**
	 * Every asset fetched from game.manager must already be loaded, or get throws. The order
	 * matters: sizes and radii come before setUpVectors, the wildcard button comes before
	 * TileManager, and tiles are dealt before the word of the day.
	 */
	public MainScreen(QuadWordGame game) {
        this.game = game;
        virtualWidth = game.getVirtualWidth();
        virtualHeight = game.getVirtualHeight();
        halfWidth = virtualWidth / 2.0f;
        halfHeight = virtualHeight / 2.0f;
        // Button sizes scale with virtualWidth through Mm; the small settings and plus buttons are
        // half size.
        buttonSize = new Mm(15.0f).toPixels(virtualWidth);
        smallButtonSize = buttonSize / 2.0f;
        tadaSound = game.manager.get("data/tada.ogg", Sound.class);
        notAWordSound = game.manager.get("data/not_a_word.ogg", Sound.class);
        // setToOrtho(false, ...) puts the origin at the bottom-left, so game coordinates run from
        // 0 to virtualWidth and from 0 to virtualHeight.
        camera = new OrthographicCamera(virtualWidth, virtualHeight);
        camera.setToOrtho(false, virtualWidth, virtualHeight);
        innerRadius = new Mm(26.0f).toPixels(virtualWidth);
        outerRadius = new Mm(40.0f).toPixels(virtualWidth);
        batch = new SpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        backCam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batchBackground = new SpriteBatch();
        batchBackground.setProjectionMatrix(backCam.combined);
        backCam.update();
        background = game.manager.get("data/quadword_background.png", Texture.class);
        background.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        patternBg = game.manager.get("data/333.jpg", Texture.class);
        patternBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Repeat wrapping lets render draw a window-sized source rectangle from this texture,
        // which tiles the pattern instead of stretching it.
        patternBg.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        TextureAtlas atlas = game.manager.get("data/images.atlas", TextureAtlas.class);
        TextureRegion replay = atlas.createSprite("replay_notpressed");
        replayButton = new ReplayButton(replay);
        replayButton.setSize(buttonSize , buttonSize);
        gplusTexture = game.manager.get("data/btn_g_red_normal.png", Texture.class);
        gplusTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        gplusTextureDepressed = game.manager.get("data/btn_g_red_pressed.png", Texture.class);
        gplusTextureDepressed.setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        gplusTextureDisabled = game.manager.get("data/btn_g_red_disabled.png", Texture.class);
        gplusTextureDisabled.setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        shuffleTiles = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("shuffle_tiles_notpressed");
        moreTimeTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("moretime_notpressed");
        moreTimeTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("moretime_depressed");
        ejectTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("eject_tiles_notpressed");
        ejectTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("eject_tiles_depressed");
        settingsTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("settings_notpressed");
        settingsTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("settings_depressed");
        helpTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("help_notpressed");
        helpTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("help_depressed");
        plusTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("plus_notpressed");
        plusTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("plus_depressed");
        trophyNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("trophy");
        shuffleTilesDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("shuffle_tiles_depressed");
        wildcardTextureNotPressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("wildcard_notpressed");
        wildcardTextureDepressed = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("wildcard_depressed");
        shapes = new ShapeRenderer();
        shapes.setProjectionMatrix(camera.combined);
        wordList = new WordListManager(game);
        levelManager = new LevelManager(game, camera, virtualWidth, virtualHeight);
        levelGoalManager = new LevelGoalManager(game, virtualWidth, virtualHeight);
        timer = game.getTimer();
        // setupTimer receives this screen as its TimerEventListener, which is how timesUpEvent
        // gets called; the reset and resume calls then start a fresh countdown.
        timer.setupTimer(game, this, virtualWidth, virtualHeight);
        timer.resetTimer();
        timer.resumeTimer();
        scoreManager = new ScoreManager(game, camera, virtualWidth, virtualHeight);
        starManager = new StarManager(50, game, virtualWidth, virtualHeight);
        timesUpfont = game.manager.get("data/roboto-bold.fnt", BitmapFont.class);
        // Font scales grow with the virtual width; for a width of 1000, the times-up font gets a
        // scale of 0.85 and the red font 2.5.
        timesUpfont.getData().setScale(virtualWidth * .00085f);
        timesUpfont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        font = game.manager.get("data/roboto-bold-red-32.fnt", BitmapFont.class);
        font.getData().setScale(virtualWidth * .0025f);
        font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        smallFont = game.manager.get("data/roboto-bold-22.fnt", BitmapFont.class);
        smallFont.getData().setScale(virtualWidth * .0005f);
        smallFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        dialogFont = game.manager.get("data/roboto-bold-white-32.fnt", BitmapFont.class);
        dialogFont.getData().setScale(virtualWidth * .0008f);
        dialogFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        dialogTinyFont = game.manager.get("data/roboto-bold-white-15.fnt", BitmapFont.class);
        dialogTinyFont.getData().setScale(virtualWidth * .0008f);
        dialogTinyFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
        // Needs halfWidth, halfHeight and both radii, which are all assigned above.
        setUpVectors();
        wildcardButton = new Sprite(wildcardTextureNotPressed);
        wildcardButton.setSize(buttonSize, buttonSize);
        // Vertical positions are also fractions of virtualWidth, so the right-hand button column
        // keeps its spacing relative to the width.
        wildcardButton.setPosition(virtualWidth * .84f, virtualWidth * .45f);
        newTilesButton = new Sprite(shuffleTiles);
        newTilesButton.setSize(buttonSize, buttonSize);
        newTilesButton.setPosition(virtualWidth * .84f, virtualWidth * .325f);
        
        // TileManager gets the wildcard button's bounds, so that button must already be sized and
        // placed; it also gets this screen as a listener, which is how wildcardDragTileDrop is
        // reached.
        tileManager = new TileManager(game, virtualWidth, virtualHeight, wordList, wildcardButton.getBoundingRectangle(), this);
        
        // Ten random words are dealt first so the board starts full.
        for (int i = 0; i < 10; i++) {
			tileManager.scrambleInThisWord(wordList.getRandomWord());
		}
        moreTimeButton = new Sprite(moreTimeTextureNotPressed);
        moreTimeButton.setPosition(virtualWidth * .84f, virtualWidth * .2f);
        moreTimeButton.setSize(buttonSize, buttonSize);
        ejectTilesButton = new Sprite(ejectTextureNotPressed);
        ejectTilesButton.setPosition(virtualWidth * .06f, virtualWidth * .25f);
        ejectTilesButton.setSize(buttonSize, buttonSize);
        settingsButton = new Sprite(settingsTextureNotPressed);
        settingsButton.setPosition(virtualWidth * .22f, virtualHeight - (smallButtonSize * 1.6f));
        settingsButton.setSize(smallButtonSize , smallButtonSize);
        newTileCircleSize = virtualWidth * .02f;
        newTileCircleRadius = virtualWidth * .02f;
        // Builds the key used for reading stored values written before isShakeEnabled was set; any
        // exception is only printed, and the key field then stays null.
        try {
			DESKeySpec keySpec = new DESKeySpec("".getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(keySpec);
			Gdx.app.debug(TAG, "KEY: " + key.getEncoded().toString());
		} catch (Exception e) {
			e.printStackTrace();
		} 
        // Appending an empty string yields a String even when the id is null or not a String.
        String androidId = game.getAndroidId() + "";
        try {
			DESKeySpec keySpec = new DESKeySpec(androidId.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key2 = keyFactory.generateSecret(keySpec);
			Gdx.app.debug(TAG, "KEY2: " + key.getEncoded().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A missing high score reads as "NONE", which decodeScore turns into 0.
        Preferences prefs = Gdx.app.getPreferences("QuadWord");
        String highScoreEncoded = prefs.getString("highScore", "NONE");
        highScore = decodeScore(highScoreEncoded);
        confettiManager = new ConfettiManager(game, virtualWidth, virtualHeight, 
        										6, 2, 600);
        roundEndManager = new RoundEndManager(game, scoreManager, levelGoalManager, virtualWidth, virtualHeight, tileManager);
     	waitForShake = true;
     	timeToStartShaking = 0.0f;
     	// After the normal touchDown handling, the stage walks from the hit actor up through its
     	// parents and registers touch focus for every listener that is not an InputListener; the
     	// result of super.touchDown is returned unchanged.
     	stage = new Stage(new FitViewport(virtualWidth, virtualHeight)) {
     		// Since libGDX 1.9.11 only InputListeners take the touch focus, which the dialogs'
     		// EventListeners need to get their "touchUp": they take it here, as they did before.
     		@Override
     		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
     			boolean handled = super.touchDown(screenX, screenY, pointer, button);
     			Vector2 at = screenToStageCoordinates(new Vector2(screenX, screenY));
     			Actor target = hit(at.x, at.y, true);
     			for (Actor actor = target; actor != null; actor = actor.getParent())
     				for (EventListener listener : actor.getListeners())
     					if (!(listener instanceof InputListener)) addTouchFocus(listener, actor, target, pointer, button);
     			return handled;
     		}
     	};
     	// Second stage drawn behind dialogs; showDialogs draws it with the full-window GL
     	// viewport.
     	stageBackground = new Stage(new FitViewport(virtualWidth, virtualHeight));
     	helpDialog = new HelpDialog(virtualWidth, dialogFont, stage);
     	// The help dialog and the onboarding only appear on the very first launch: the flag is
     	// written as false and flushed straight away.
     	boolean isFirstTimeEverInGame = prefs.getBoolean("firstTimePlayed", true);
     	if (isFirstTimeEverInGame) {
     		createHelpDialog();
     		helpDialog.setIsHelpDialogUp(true);
     		prefs.putBoolean("firstTimePlayed", false);
     		prefs.flush();
     	}
		// Dealt before the word of the day, which would otherwise lose letters to it.
		tileManager.scrambleInThisWord(wordList.getRandomWord());
     	// The stored scramble count decides how much the word of the day is disguised: 0 deals it
     	// unchanged, 1 replaces one letter and any higher value replaces two. Words whose length
     	// is not 4 are skipped entirely.
     	String wotdScrambledCountEncoded = prefs.getString("wotdScramble", "NONE");
     	int scrambleWotdCount = decodeScore(wotdScrambledCountEncoded);
     	String wotd = game.getWotd();
     	if (wotd.length() == 4) {
     		switch (scrambleWotdCount) {
			case 0:
				tileManager.scrambleInThisWord(wotd);
				break;
			case 1:
				wotd = replaceCharacters(wotd, 1);
				tileManager.scrambleInThisWord(wotd);
				break;
			default:
				wotd = replaceCharacters(wotd, 2);
				tileManager.scrambleInThisWord(wotd);
				break;
			}
     	}
		// The onboarding tiles are dealt after all other tiles so that they come last; its overlay
		// is set up only on the first launch.
		onboardingManager = new OnboardingManager(game, camera, tileManager, virtualWidth, virtualHeight);
		if (isFirstTimeEverInGame) {
			tileManager.scrambleInOnboardingTiles();
			onboardingManager.setIsOnboardingActivated(true);
			onboardingManager.setupOnboardingOverlay();
		}
		Texture noKeyboardTexture = game.manager.get("data/no_keyboard.png", Texture.class);
		noKeyboardTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);        		
		// The keyboard dialog calls back into keyPressed on this screen.
		keyboardDialog = new KeyboardDialog(virtualWidth, dialogFont, stage, this, noKeyboardTexture);
		keyboardDialog.createKeyboardDialog();
		numberOfPowerUpsLeft = game.getNumberOfPowersUps();
		powerUpPatch = game.manager.get("data/images.atlas", TextureAtlas.class).createPatch("poweruprect");
		// Layout of the power-up panel: with virtualWidth 1000 and buttonSize 100, the panel
		// starts at (804, 180) and is 167 wide and 400 high, and the counter circle's x becomes
		// 804 + 167 - 20 * 0.55 = 960.
		powerUpPatchX = (virtualWidth * .83f) - (buttonSize * .26f);
		powerUpPatchY = (virtualWidth * .215f) - (buttonSize * .35f);
		powerUpPatchHeight = buttonSize * 4.0f;
		powerUpPatchWidth = buttonSize * 1.67f;
		TextureAtlas.AtlasRegion powerUpsText =  game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("powerupstext");
		powerUpsTextSprite = new Sprite(powerUpsText);
		// Continuing that example, the label sits at y = 180 + 400 - 5 - 52 = 523, and the counter
		// circle's centre lies half a button higher, at 573.
		float powerUpsTextSpriteY = powerUpPatchY + powerUpPatchHeight - (newTileCircleSize/ 4.0f) - (buttonSize * .52f);
		powerUpsTextSprite.setPosition(powerUpPatchX, powerUpsTextSpriteY);
		powerUpsTextSprite.setSize(buttonSize * 1.3f, buttonSize * 1.3f);
		powerUpPlusButton = new Sprite(plusTextureNotPressed);
		powerUpCircleX = powerUpPatchX+ powerUpPatchWidth - (newTileCircleSize * .55f);
		powerUpPlusButton.setPosition(powerUpCircleX - (buttonSize * .2f), powerUpPatchY - (smallButtonSize * .5f));
		powerUpPlusButton.setSize(smallButtonSize, smallButtonSize);
		powerUpCircleY = powerUpsTextSpriteY + (buttonSize * .5f);
		settingsDialog = new SettingsDialog(virtualWidth, dialogTinyFont, dialogFont, stage, game);
	}

	/**
	 * Picks numberToReplace distinct positions among the first four characters by drawing again
	 * until an unused one comes up, then puts a random uppercase letter A–Z at each. The new
	 * letter can equal the old one. numberToReplace must be at most 4 and the word must have at
	 * least four characters.
	 */
	private String replaceCharacters(String wotd, int numberToReplace) {
		boolean[] letterUsed = {false, false, false, false};
		char[] array = wotd.toCharArray();
		Random r = new Random();
		for (int i = 0; i < numberToReplace; i++) {
			int index;
			do {
				index = r.nextInt(4);
			} while (letterUsed[index]);
			letterUsed[index] = true;
			char charToReplace = (char) (r.nextInt(26) + 'A');
			array[index] = charToReplace;
		}
		return new String(array);
	}

	private void createSettingsDialog() {
		settingsDialog.createDialog();
	}

	/**
	 * Builds and shows a new modal level-end dialog. The first star is always filled; the second
	 * is filled when the level score is above 500 or the level goal was met, and the third needs
	 * both. For example, 620 points with the goal missed gives two stars and "Great work!". The OK
	 * button removes the dialog, disposes its skin, increments the level and shows an ad with no
	 * callback, after which continueFromAds calls resetForNextLevel.
	 */
	private void createLevelEndDialog() {
		float okButtonHeight = virtualWidth * .05f;
		float okButtonWidth = virtualWidth * .08f;
		int levelScore = scoreManager.getLevelScore();
		// A fresh skin is loaded on every call and disposed only in the OK handler.
		final Skin skin = new Skin(Gdx.files.internal("data/qwdialogskin.json"));
		skin.getFont("default-font").getData().setScale(0.45f);
		LabelStyle ls = new LabelStyle(dialogFont, Color.WHITE);
		LabelStyle lsTiny = new LabelStyle(dialogTinyFont, Color.WHITE);
		levelEndDialog = new Dialog("LEVEL COMPLETE!", skin, "dialog");
		levelEndDialog.getTitleLabel().setAlignment(Align.center);
        levelEndDialog.padTop(60.0f);
        ButtonStyle buttonStyle = skin.get(ButtonStyle.class);
		ImageButtonStyle style = new ImageButtonStyle(buttonStyle);
		TextureRegion image = new TextureRegion(trophyNotPressed);
		style.imageUp = new TextureRegionDrawable(image);
		style.imageDown = new TextureRegionDrawable(image);
		ImageButton iconButton = new ImageButton(style);
		float width25 = virtualWidth / 25.0f;
		float width20 = virtualWidth / 20.0f;
		float width40 = virtualWidth / 40.0f;
		float leaderboardPanelPadding;
		final Label leaderboardLabel = new Label("Leaderboard", skin);
		leaderboardLabel.setStyle(lsTiny);
		// These listeners match on the event's toString, which for scene2d input events is the
		// event type name, so only "touchUp" acts; every event is reported as handled.
		iconButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchUp")) {
					if (game.getIsGplusSignedIn()) {
						game.gameCircleCalls.showLeaderboardOverlay();
					} else {
						game.gameCircleCalls.initiateUserSignIn();
					}
				}
				return true;
			}
		});
		leaderboardLabel.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchUp")) {
					if (game.getIsGplusSignedIn()) {
						game.gameCircleCalls.showLeaderboardOverlay();
					} else {
						game.gameCircleCalls.initiateUserSignIn();
					}
				}
				return true;
			}
		});
		String congratsText = "Good job!";
		TextureRegion starTexture = game.manager.get("data/images.atlas", TextureAtlas.class).createSprite("star40");
		TextureRegion starOutlineTexture = game.manager.get("data/images.atlas", TextureAtlas.class).createSprite("star_outline");
		TextureRegion starTextureRegion = new TextureRegion(starTexture);
		imageStar1 = new Image(starTextureRegion);
		// imageStar2 and imageStar3 share one filled region or one outline region; only the filled
		// ones are animated in showDialogs.
		if (levelScore > 500 || roundEndManager.isLevelGoalAchieved()) {
			imageStar2 = new Image(starTextureRegion);
			isAnimatingImageStar2 = true;
			congratsText = "Great work!";
		} else {
			imageStar2 = new Image(starOutlineTexture);
			isAnimatingImageStar2 = false;
		}
		if (levelScore > 500 && roundEndManager.isLevelGoalAchieved()) {
			imageStar3 = new Image(starTextureRegion);
			isAnimatingImageStar3 = true;
			congratsText = "Awesome!!";
		} else {
			imageStar3 = new Image(starOutlineTexture);
			isAnimatingImageStar3 = false;
		}
		float size = virtualWidth / 15.0f;
		imageStar1.setOrigin(size/2.0f,size/2.0f);
		imageStar2.setOrigin(size/2.0f,size/2.0f);
		imageStar3.setOrigin(size/2.0f,size/2.0f);
        float padding = virtualWidth / 20.0f;
        float textPadding = virtualWidth / 40.0f;
		final TextButton okButton = new TextButton("", skin);
		okButton.getLabel().setStyle(ls);
        Label congratsLabel = new Label(congratsText, skin);
        congratsLabel.setStyle(ls);
        levelGoalBonus = 0;
        if (roundEndManager.isLevelGoalAchieved()) {
        	levelGoalBonus = 200;
        }
        Label theBonus = new Label("Level goal bonus: " + String.valueOf(levelGoalBonus), skin);
        theBonus.setStyle(ls);
        StringBuilder sb = new StringBuilder();
        // Shows the sum that resetForNextLevel will add, e.g. "Score: 340 + 200 = 540".
        sb.append("Score: ").append(levelScore).append(" + ").append(levelGoalBonus).append(" = ").append(levelGoalBonus + levelScore);
        Label theScore = new Label(sb.toString(), skin);
        theScore.setStyle(ls);
        float bottomPadding = virtualWidth/ 40.0f;
        Table starTable = new Table();
        starTable.row();
        starTable.add(imageStar1).maxHeight(size).maxWidth(size).minHeight(size).minWidth(size);      
        starTable.add(imageStar2).maxHeight(size).maxWidth(size).minHeight(size).minWidth(size);
        starTable.add(imageStar3).maxHeight(size).maxWidth(size).minHeight(size).minWidth(size);      
        starTable.layout();
        starTable.padTop(padding/2.0f);
        okButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchUp")) {
					levelEndDialog.remove();
					skin.dispose();
					isLevelEndDialogUp = false;
					levelManager.incrementLevel();
					isReplayGameInProgress = false;
					game.adMob.showAd(null);
				}
				return true;
			}
		});
    	// With virtualWidth 1000 this gives 50 - 80 = -30, a negative pad that pulls the
    	// leaderboard button and label outward.
    	leaderboardPanelPadding = padding - okButtonWidth;
    	levelEndDialog.getContentTable().add(starTable).padLeft(padding).padRight(padding).padBottom(textPadding);
    	levelEndDialog.getContentTable().row().padLeft(padding); 
    	levelEndDialog.getContentTable().add(theBonus).padRight(padding).padBottom(textPadding);      
    	levelEndDialog.getContentTable().row().padLeft(padding); 
    	levelEndDialog.getContentTable().add(theScore).padRight(padding).padBottom(textPadding);      
    	levelEndDialog.getContentTable().row().padLeft(padding); 
    	levelEndDialog.getContentTable().add(congratsLabel).padRight(padding).padBottom(textPadding);      
    	levelEndDialog.getButtonTable().add(iconButton).minHeight(okButtonHeight).minWidth(okButtonWidth).maxHeight(okButtonHeight).maxWidth(okButtonWidth).padLeft(leaderboardPanelPadding);
    	levelEndDialog.getButtonTable().add(okButton).minHeight(okButtonHeight).minWidth(okButtonWidth).padLeft(padding).padRight(leaderboardPanelPadding);      
    	levelEndDialog.getButtonTable().row(); 
    	levelEndDialog.getButtonTable().add(leaderboardLabel).padLeft(leaderboardPanelPadding).padBottom(bottomPadding); 
    	levelEndDialog.setMovable(false);	
		levelEndDialog.setModal(true);
		// Hands input to the stage so that the dialog buttons get events; gameplay itself reads
		// touches by polling in render.
		Gdx.input.setInputProcessor(stage);
		levelEndDialog.show(stage);
		// Starting at 1 makes the stars begin at normal size and grow from there as showDialogs
		// advances the timer.
		starAnimationTimer = 1.0f;
		imageStar3.setScale(1.0f);
	}

	private void createHelpDialog() {
		if (helpDialog != null) {
			helpDialog.createDialog();
		}
	}
	
	/**
	 * Disposes the previous help skin before loading a new one, then shows a modal dialog. ENTER
	 * and ESCAPE go through result, while the OK button removes the dialog directly; both clear
	 * isWildcardHelpDialogUp.
	 */
	private void createWildcardHelpDialog() {
		float okButtonWidth = virtualWidth * .08f;
		float okButtonHeight = virtualWidth * .05f;
		if (wildcardHelpSkin != null) wildcardHelpSkin.dispose();
		Skin skin = wildcardHelpSkin = new Skin(Gdx.files.internal("data/uiskin.json"));
		skin.getFont("default-font").getData().setScale(0.45f);
		LabelStyle ls = new LabelStyle(dialogFont, Color.BLACK);
		wildcardHelpDialog = new Dialog("Wildcard Help", skin, "dialog") {
			@Override
			protected void result(Object object) {
				isWildcardHelpDialogUp = false;
				wildcardHelpDialog.hide();
			}
		}.key(Keys.ENTER, true).key(Keys.ESCAPE, false);
		wildcardHelpDialog.getTitleLabel().setAlignment(Align.left);
		final TextButton okButton = new TextButton("", skin);
		okButton.getLabel().setStyle(ls);
        Label line1 = new Label("Drag and drop one letter", skin);
        line1.setStyle(ls);        
        Label line2 = new Label("onto this button to change", skin);
        line2.setStyle(ls);
        Label line3 = new Label("it into another letter.", skin);
        line3.setStyle(ls);
        okButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchUp")) {
					isWildcardHelpDialogUp = false;
					wildcardHelpDialog.remove();
				}
				return true;
			}
		});
    	wildcardHelpDialog.getContentTable().row().padLeft(10.0f); 
    	wildcardHelpDialog.getContentTable().add(line1).padRight(10.0f);      
    	wildcardHelpDialog.getContentTable().row().padLeft(10.0f); 
    	wildcardHelpDialog.getContentTable().add(line2).padRight(10.0f);      
    	wildcardHelpDialog.getContentTable().row().padLeft(10.0f); 
    	wildcardHelpDialog.getContentTable().add(line3).padRight(10.0f);      
    	wildcardHelpDialog.setMovable(false);
		wildcardHelpDialog.setModal(true);
    	wildcardHelpDialog.getButtonTable().add(okButton).minHeight(okButtonHeight).minWidth(okButtonWidth).padBottom(10.0f);
		wildcardHelpDialog.show(stage);
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Each pair spans the gap between the inner and outer radius straight above, below, right of
	 * and left of the screen centre.
	 */
	private void setUpVectors() {

		line1From = new Vector2(halfWidth, halfHeight + innerRadius);
		line1To = new Vector2(halfWidth, halfHeight + outerRadius);

		line2From = new Vector2(halfWidth, halfHeight - innerRadius);
		line2To = new Vector2(halfWidth, halfHeight - outerRadius);

		line3From = new Vector2(halfWidth + innerRadius, halfHeight);
		line3To = new Vector2(halfWidth + outerRadius, halfHeight);

		line4From = new Vector2(halfWidth - innerRadius, halfHeight);
		line4To = new Vector2(halfWidth - outerRadius, halfHeight);
	}
	
	
	@Override
	public OrthographicCamera getCamera() {
		return camera;
	}

	@Override
	public void render(float delta) {
        // White clear, then the background pattern drawn with a full-window GL viewport, before
        // the letterboxed viewport is set for the game.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        final float width = Gdx.graphics.getWidth();
        final float height = Gdx.graphics.getHeight();
        Gdx.gl.glViewport(0, 0, (int)width, (int)height);
        batchBackground.begin();
        // Because backCam is centred on the origin, drawing at minus half the window size covers
        // the whole window, and the repeat wrap tiles the pattern over it.
        batchBackground.draw(patternBg, -width/2, -height/2, 0, 0, (int)width, (int)height);      
        batchBackground.end();
        Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width,	(int) viewport.height);
        timer.draw(delta, timesUp);
        levelManager.render(timesUp);
        batch.begin();
        batch.draw(background, 0, 0); // for the background texture
        batch.end();
        // The translucent overlay goes between the background and the buttons, and draws only
        // while the game is still running.
        if (isNotAWordInCenter && !timesUp)	drawNotAWordCircle();   // needs to be here for proper drawing order
        batch.begin();
        if (timesUp) {
    		drawTimesUpText();
        } else {
			powerUpPatch.draw(batch, powerUpPatchX, powerUpPatchY, powerUpPatchWidth, powerUpPatchHeight);
    		powerUpsTextSprite.draw(batch);
            newTilesButton.draw(batch);
            moreTimeButton.draw(batch);
            wildcardButton.draw(batch);
            ejectTilesButton.draw(batch);
            settingsButton.draw(batch);
            timer.drawTime(batch);
            powerUpPlusButton.draw(batch);
            // The batch is ended because drawPowerUpTextCircles uses the ShapeRenderer and opens
            // and closes the batch itself; it is then reopened for the shared drawing below.
            batch.end();
            drawPowerUpTextCircles(delta);
            batch.begin();	
        }
        roundEndManager.draw(batch);
        tileManager.draw(batch, timesUp);
        levelManager.draw(batch);
        scoreManager.draw(batch, highScore, delta, timesUp);
        starManager.draw(batch);
        confettiManager.draw(batch);
        // The "not a word" sprite is looked up and built anew each frame, and placed one and a
        // half sprite heights below the centre, under the circle.
        if (tileManager.areTilesDoneMoving() && isNotAWordInCenter) {
        	TextureAtlas.AtlasRegion texture = game.manager.get("data/images.atlas", TextureAtlas.class).findRegion("not_a_word");
        	float spriteSize = new Mm(13.5f).toPixels(virtualWidth);
        	Sprite not_a_word = new Sprite(texture);
        	not_a_word.setSize(spriteSize, spriteSize);
        	not_a_word.setPosition(halfWidth - (spriteSize/2.0f), halfHeight - (3.0f * spriteSize/2.0f));
        	not_a_word.draw(batch);
        }
        if (timesUp) {
        	batch.end();
			// After time is up, only the replay button reacts; its position is the one
			// drawTimesUpText set earlier in this frame.
			if (Gdx.input.isTouched()) {
				Vector3 pos = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
				// Touch coordinates are mapped with the letterboxed viewport offsets so that they
				// land in virtual game coordinates.
				camera.unproject(pos, (int) viewport.x, (int) viewport.y, (int) viewport.width,	(int) viewport.height);
				if (!isReplayPressed) {
					if (replayButton.getBoundingRectangle().contains(pos.x, pos.y)) {
						isReplayPressed = true;
						replayGame();
					} 
				}
			} else {
				checkForButtonRelease();
			}
			showDialogs(delta, width, height);
        } else {
        	if (startingNewLevel) {
    			levelGoalManager.renderInCenter(batch);     		
        	} else {
        		levelGoalManager.render(batch);
        	}
            batch.end();
            onboardingManager.draw((SpriteBatch) batch);
			// Idle time counts only while the circle is empty and nothing is being dragged or
			// animated; every 10 seconds of that the tiles shake and the count restarts.
			if (waitForShake && !isDrag && !roundEndManager.isRunningRoundEndAnimation() && tileManager.getLettersInsideCircle().length() == 0) {
	        	timeToStartShaking += delta;
	        	if (timeToStartShaking > START_SHAKING_TIME) {
	        		timeToStartShaking = 0.0f;
	        		tileManager.startTileShake();
	        	}
			}
			if (!isFirstTimeAnimationComplete) {
				isFirstTimeAnimationComplete = tileManager.areTilesDoneMoving();
			} else {
				// Every frame with a finger down is treated as a game touch, unless a round-end
				// animation or any dialog is up. A held finger therefore repeats these checks each
				// frame, and the isTimeBoost, isWildcard and isEjectTiles guards keep those
				// buttons from firing again.
				if (Gdx.input.isTouched() && !roundEndManager.isRunningRoundEndAnimation() && !isAnyDialogUp()) {
					confettiManager.stopCelebration();  // will stop it if it is still playing
					startingNewLevel = false;
					Vector3 pos = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
					camera.unproject(pos, (int) viewport.x, (int) viewport.y, (int) viewport.width,	(int) viewport.height);
					if (waitForShake) tileManager.stopTileShake();
					boolean levelGoalTouch = false;
					// Touching the level goal is only checked when no drag is in progress, and a
					// hit there skips the tile handling for that frame.
					if (!isDrag) levelGoalTouch = levelGoalManager.touch(pos.x, pos.y);
					if (!levelGoalTouch) {
						if (onboardingManager.getIsOnboardingActivated()) isDrag = onboardingManager.checkTile(pos.x, pos.y, isDrag);
						else isDrag = tileManager.touch(pos.x, pos.y, isDrag);
					}
					if (isDrag) {
						checkDragTileForPartOfWordOfTheDay();
					}
    				// With no power-ups left, shuffle, time boost and wildcard each start a
    				// purchase instead of acting. Shuffle and time boost spend their power-up on
    				// release in checkForButtonRelease, and the wildcard spends it in keyPressed.
    				if (!isDrag && newTilesButton.getBoundingRectangle().contains(pos.x, pos.y)) {
    					if (numberOfPowerUpsLeft == 0) {
    						game.gameCircleCalls.purchasePowerUpsPack();
    					} else {
	    					isScramblingLetters = true;
	    					tileManager.getAllNewTiles();
	    					tileManager.scrambleInThisWord(wordList.getRandomWord());
	    					newTilesButton.setRegion(shuffleTilesDepressed);    	    		   		    					    				
    					}
    				}
    				if (!isDrag && !isTimeBoost && moreTimeButton.getBoundingRectangle().contains(pos.x, pos.y)) {
    					if (numberOfPowerUpsLeft == 0) {
    						game.gameCircleCalls.purchasePowerUpsPack();
    					} else {
	    					timer.timeBoost();
	    					isTimeBoost = true;
	    					moreTimeButton.setRegion(moreTimeTextureDepressed);    	    		   		    					    				
    					}
    				}
    				if (!isDrag && !isWildcard && wildcardButton.getBoundingRectangle().contains(pos.x, pos.y)) {
    					if (numberOfPowerUpsLeft == 0) {
    						game.gameCircleCalls.purchasePowerUpsPack();
    					} else {
	    					isWildcard = true;
	    					wildcardButton.setRegion(wildcardTextureDepressed);
	    					createWildcardHelpDialog();
	    					isWildcardHelpDialogUp = true;
    					}
    				}
					// Eject costs no power-up and sends every tile home at once.
					if (!isDrag && !isEjectTiles && ejectTilesButton.getBoundingRectangle().contains(pos.x, pos.y)) {
						tileManager.sendAllTilesHome();
						isNotAWordInCenter = false;
						isEjectTiles = true;
						ejectTilesButton.setRegion(ejectTextureDepressed);    	    		   		    					    				
					}
    				checkSettingsButtonTouch(pos);
    				checkPlusButtonTouch(pos);
				} else {
					checkForButtonRelease();
					if (isDrag) {
						if (onboardingManager.getIsOnboardingActivated()) onboardingManager.checkTileInsideCircle();
						tileManager.touchEnd();
						isDrag = false;
						isNotAWordInCenter = false;
						// A full circle pauses the timer while its letters are checked in every
						// order. A match starts the round-end animation; a miss resumes the timer,
						// resets the combo and plays the "not a word" sound once.
						isCircleFullOfTiles = tileManager.isCircleFullOfTiles();
						if (isCircleFullOfTiles) {
			        		timer.pauseTimer();
							if (wordList.checkAllPermutations(tileManager.getLettersInsideCircle())) {
								if (levelManager.incrementRound()) {
									if (!isLevelEnd) {
										isLevelEnd = true;	
									}
								}
								roundEndManager.setTilesInCenter(tileManager.getTilesInsideCircle());
								roundEndManager.setWinningWordList(wordList.getFoundWordList());
								roundEndManager.startRoundEndAnimation();
							} else {
								timer.resumeTimer();
								scoreManager.resetCombo();
								if (!isNotAWordInCenter) {
									if (game.areSoundsEnabled) notAWordSound.play();
									isNotAWordInCenter = true;
								}
							}
						}
					}
				}
				// Once the round-end animation finishes, a level end records the score and shows
				// the dialog with confetti, and the next level waits for the dialog and the ad.
				// Otherwise the tiles bump, stars play and the board is reset for the next round.
				if (roundEndManager.isEndOfRoundAnimationComplete()) {
					if (isLevelEnd) {
						isLevelEnd = false;
						isLevelEndDialogUp = true;
						updateHighScore(wordList.getFoundWordList().size() * 10 * scoreManager.getCombo());
						game.gameCircleCalls.sendScoreToLeaderboard(highScore);
						confettiManager.startLevelEndConfettiCelebration();
						createLevelEndDialog();
						levelManager.incrementProgress();
						if (game.areSoundsEnabled) tadaSound.play();
					} else {
						tileManager.bumbAllTiles();
						roundEndManager.playRoundEndCelebrationSound();
						starManager.startStarRoundEndCelebration();
						updateHighScore(wordList.getFoundWordList().size() * 10 * scoreManager.getCombo());
						levelManager.incrementProgress();
						resetForNextRound();
					}
				}
				showDialogs(delta, width, height);
			}
        }
	}

	/**
	 * Runs only while the word of the day is not yet achieved. If the dragged tile's letter is
	 * still needed after discounting the letters already locked in the circle, it starts the ring,
	 * the star and the pulse at the matching position.
	 */
	private void checkDragTileForPartOfWordOfTheDay() {
		if (!game.isWotdAchieved()) {
			LetterTile dragTile = tileManager.getDragTile();
			if (dragTile != null) {
				String letterOfDragTile = dragTile.getLetter();
				String alreadyUsedTiles = tileManager.getLettersLockedInsideCircle();
				if (isDragTileInWordOfTheDay(letterOfDragTile, alreadyUsedTiles)) {
					dragTile.startCircleRingAction();
					scoreManager.startWotdStarAnimation();
					scoreManager.startWotdLetterPulsate(positionOfLetterInWotd(letterOfDragTile, alreadyUsedTiles));
				}
			}
		}
	}

	/**
	 * Walks the word of the day from left to right, and each matching letter first uses up one
	 * copy already locked in the circle. For wotd "BOOK", used "O" and drag "O", index 1 uses up
	 * the O and index 2 is returned. If nothing matches, the result is 0.
	 */
	private int positionOfLetterInWotd(String letterOfDragTile, String alreadyUsedTiles) {
		int position = 0;
		String wotd = game.getWotd();
		char letterOfDrag = letterOfDragTile.charAt(0);
		ArrayList<Character> letters = convertToArray(alreadyUsedTiles);
		for (int i = 0; i < wotd.length(); i++) {
			char letter = wotd.charAt(i);
			if (letter == letterOfDrag) {
				if (!letters.isEmpty()) {
					if (letters.contains(letter)) {
						letters.remove(letters.lastIndexOf(letter));
					} else {
						position = i;
						break;
					}
				} else {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Removes each letter already used from a list of the word of the day's letters, one copy at a
	 * time, then checks the dragged letter against what is left. For "BOOK" with used "OX", the
	 * list becomes B, O, K, so "O" returns true and "X" returns false.
	 */
	private boolean isDragTileInWordOfTheDay(String letterOfDragTile, String alreadyUsedTiles) {
		ArrayList<Character> letters = convertToArray(game.getWotd());
		for (int i = 0; i < alreadyUsedTiles.length(); i++) {
			char letter = alreadyUsedTiles.charAt(i);
			if (letters.contains(letter)) {
				letters.remove(letters.lastIndexOf(letter));
			}
		}
		return letters.contains(letterOfDragTile.charAt(0));
	}
	
	public ArrayList<Character> convertToArray(String s)
	{
	    ArrayList<Character> list = new ArrayList<Character>();
	    for (int i = 0; i < s.length(); i++)
	        list.add(s.charAt(i));
	    return list;
	}		
	
	/**
	 * True when any of the five dialogs is up; render uses this to ignore game touches and
	 * showDialogs uses it to decide whether to draw the stages.
	 */
	private boolean isAnyDialogUp() {
		return (settingsDialog.isSettingsDialogUp() || helpDialog.isHelpDialogUp() || isLevelEndDialogUp || isWildcardHelpDialogUp || keyboardDialog.isDialogUp());
	}

	/**
	 * The background stage is drawn with the full-window GL viewport and the dialog stage with the
	 * letterboxed one. The stars grow with the timer from 1 to 2, then shrink as 4 minus the timer
	 * until it reaches 3 (for example 2.5 gives 1.5), and stay at their last scale after that.
	 */
	private void showDialogs(float delta, float width, float height) {
		if (isAnyDialogUp()) {
			Gdx.gl.glViewport(0, 0, (int)width, (int)height);
			stageBackground.act(delta);
			stageBackground.draw();
			Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width,	(int) viewport.height);
        	stage.act(delta);
        	stage.draw();
			if (isLevelEndDialogUp) {
				starAnimationTimer += delta;
				if (starAnimationTimer > 2.0f) {
					if (starAnimationTimer < 3.0f) {
						imageStar1.setScale(4.0f - starAnimationTimer);
						if (isAnimatingImageStar2) imageStar2.setScale(4.0f - starAnimationTimer);
						if (isAnimatingImageStar3) imageStar3.setScale(4.0f - starAnimationTimer);
					}
				} else {
					imageStar1.setScale(starAnimationTimer);
					if (isAnimatingImageStar2) imageStar2.setScale(starAnimationTimer);
					if (isAnimatingImageStar3) imageStar3.setScale(starAnimationTimer);
				}
			}
		}
	}

	/**
	 * No lower bound is applied here; the shuffle and time-boost flags are only ever set when the
	 * count is non-zero.
	 */
	private void decrementNumberOfPowerUpsLeft() {
		numberOfPowerUpsLeft--;
		game.updateNumberOfPowersUps(numberOfPowerUpsLeft);
	}
	/**
	 * Called on untouched frames and at time-up. It restores each pressed button's texture and,
	 * for shuffle and time boost only, spends the power-up now; a shuffle release also sends all
	 * tiles home and clears the "not a word" state.
	 */
	private void checkForButtonRelease() {
		if (isScramblingLetters) {
			isNotAWordInCenter = false;
			tileManager.sendAllTilesHome();
			newTilesButton.setRegion(shuffleTiles);
			decrementNumberOfPowerUpsLeft();
			isScramblingLetters = false;
		}
		if (isTimeBoost) {
			isTimeBoost = false;
			decrementNumberOfPowerUpsLeft();
			moreTimeButton.setRegion(moreTimeTextureNotPressed);
		}
		if (isWildcard) {
			isWildcard = false;
			wildcardButton.setRegion(wildcardTextureNotPressed);
		}
		if (isEjectTiles) {
			isEjectTiles = false;
			ejectTilesButton.setRegion(ejectTextureNotPressed);
		}
		if (isSettingsButtonPressed) {
			isSettingsButtonPressed = false;
			settingsButton.setRegion(settingsTextureNotPressed);
		}
		if (isGetHelp) {
			isGetHelp = false;
		}
		if (isPlusPowerUps) {
			isPlusPowerUps = false;
			powerUpPlusButton.setRegion(plusTextureNotPressed);
		}
	}

	/**
	 * The settings dialog opens only when nothing is being dragged, the button is not already
	 * held, and no settings, help or wildcard-help dialog is up.
	 */
	private void checkSettingsButtonTouch(Vector3 pos) {
		if (!isDrag) {
			if (!isSettingsButtonPressed) {
				if (!settingsDialog.isSettingsDialogUp()) {
					if (!helpDialog.isHelpDialogUp()) {
						if (!isWildcardHelpDialogUp) {
							if (settingsButton.getBoundingRectangle().contains(pos.x, pos.y)) {
								isSettingsButtonPressed = true;
								settingsButton.setRegion(settingsTextureDepressed);
								createSettingsDialog();
								settingsDialog.setIsSettingsDialogUp(true);
							}
						}
					}
				}
			}
		}
	}

	public void showHelpDialog() {
		createHelpDialog();
		helpDialog.setIsHelpDialogUp(true);
	}

	/**
	 * Uses the same guards as the settings button; it starts a purchase, and the result arrives in
	 * onPowerUpsPurchaseSuccess.
	 */
	private void checkPlusButtonTouch(Vector3 pos) {
		if (!isDrag) {
			if (!isPlusPowerUps) {
				if (!settingsDialog.isSettingsDialogUp()) {
					if (!helpDialog.isHelpDialogUp()) {
						if (!isWildcardHelpDialogUp) {
							if (powerUpPlusButton.getBoundingRectangle().contains(pos.x, pos.y)) {
								powerUpPlusButton.setRegion(plusTextureDepressed);	
		    					game.gameCircleCalls.purchasePowerUpsPack();
								isPlusPowerUps = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the found words as used before the board is reset, then raises the combo and restarts
	 * the timer. Idle shaking stays on only on level 1.
	 */
	private void resetForNextRound() {
		wordList.setFoundWordsToUsed();
		resetBoard();
		scoreManager.incrementCombo();
		timer.resumeTimer();
		timeToStartShaking = 0.0f;
		waitForShake = levelManager.getLevel() == 1 ? true : false;
	}

	/**
	 * Reached from continueFromAds after the level-end ad. It banks the level-goal bonus, starts
	 * the next round, moves the level goal to the new level, and grants one power-up with a "+1"
	 * animation.
	 */
	private void resetForNextLevel() {
		scoreManager.addToScore(levelGoalBonus);
		updateHighScore(levelGoalBonus);
		scoreManager.resetLevelScore();
		resetForNextRound();
		levelGoalManager.setLevel(levelManager.getLevel());
		roundEndManager.resetLevelGoalAnimation();
		powerUpAnimationDirection = 1;
        timer.updateLevel();
        startingNewLevel = true;  // the level goal is drawn in the center until the next touch
        numberOfPowerUpsLeft++;
        game.updateNumberOfPowersUps(numberOfPowerUpsLeft);
		powersUpAnimationText = "+1";
		isAnimatingPowerUpText = true;
		powerUpAnimationTime = 0.0f;
	}

	/**
	 * The drawn radius is the base radius times 1 plus t while growing, and times 2 minus t while
	 * shrinking; with base 20 and t = 0.5, both give 30. The batch must be closed on entry,
	 * because this method begins and ends it around the text.
	 */
	private void drawPowerUpTextCircles(float delta) {
		String text = powersUpAnimationText;
		if (isAnimatingPowerUpText) {
			powerUpAnimationTime += delta;
			if (powerUpAnimationTime > 1.0f) {
				if (powerUpAnimationDirection == 1) {
					powerUpAnimationDirection = -1;
					powerUpAnimationTime = 0.0f;
				} else {
					isAnimatingPowerUpText = false;
					powerUpAnimationTime = 0.0f;
					powerUpAnimationDirection = 1;
				}
			}
		} else {
			text = String.valueOf(numberOfPowerUpsLeft);
		}
		if (powerUpAnimationDirection == -1) {
			newTileCircleSize = newTileCircleRadius * (2.0f - powerUpAnimationTime);
		} else {
			newTileCircleSize = newTileCircleRadius * (1.0f + powerUpAnimationTime);
		}
		Gdx.gl20.glLineWidth(3);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(CIRCLE_FILL_COLOR);
		shapes.circle(powerUpCircleX, powerUpCircleY, newTileCircleSize);
		shapes.end();
		shapes.begin(ShapeType.Line);
		shapes.setColor(CIRCLE_OUTLINE_COLOR);
		shapes.circle(powerUpCircleX, powerUpCircleY, newTileCircleSize);
		shapes.end();
		batch.begin();
		GlyphLayout bounds = new GlyphLayout(smallFont, text);
		smallFont.setColor(Color.WHITE);      		
		smallFont.draw(batch, text, powerUpCircleX - (bounds.width / 2), powerUpCircleY + bounds.height / 2);
		batch.end();	
	}

	private void drawMoreTimeTextCircles(float delta) 	{
	}
	private void drawWildcardTextCircles(float delta) {
	}

	/**
	 * The ad callback replaces this screen via game.disposeAndSetScreen; continueFromAds then only
	 * clears the replay flag.
	 */
	private void replayGame() {
    	isNotAWordInCenter = false;
    	isDrag = false;
    	isReplayGameInProgress = true;
    	game.adMob.showAd(new Runnable() {
			@Override
			public void run() {
		        game.disposeAndSetScreen();		
			}
		});
	}

	/**
	 * Stacks the two lines and the replay button downward from just above the centre, and moves
	 * the replay button on every call, so the hit test in render uses the latest position.
	 */
	private void drawTimesUpText() {
		String text = "TIMES UP!";
		GlyphLayout bounds = new GlyphLayout(timesUpfont, text);
		float y = halfHeight + (2.5f * bounds.height);    	
		timesUpfont.draw(batch, text, halfWidth - (bounds.width / 2), y);
		y -= (bounds.height + 10.0f);
		text = "Play again?";
		bounds = new GlyphLayout(timesUpfont, text);
		timesUpfont.draw(batch, text, halfWidth - (bounds.width / 2), y);
		y -= (bounds.height + (virtualWidth * .025) + replayButton.getHeight());
		replayButton.setPosition(halfWidth - (replayButton.getWidth() / 2.0f), y);
		replayButton.draw(batch);
	}
	
	/**
	 * When getNewLettersToShuffleIn returns null, a random word is dealt instead of the computed
	 * inside letters; the tiles are then placed home at once, without animation.
	 */
	private void resetBoard() {
		timer.resetTimer();
		Map<QuadColor, String> newInsideLetters = getNewLettersToShuffleIn();  
		if (newInsideLetters == null) {
			tileManager.scrambleInThisWord(wordList.getRandomWord());
		} else {
			tileManager.scrambleInsideTilesWithTheseLetters(newInsideLetters, wordList.getWinningWordMap());
		}
		tileManager.sendAllTilesHomeImmediately();
	}

	/**
	 * Compares the running total from scoreManager with the stored best, and saves a new best
	 * encrypted and flushed to the preferences.
	 */
	private void updateHighScore(int scoreToAdd) {
		if (scoreManager.getScore() > highScore) {
			highScore = scoreManager.getScore();
			Preferences prefs = Gdx.app.getPreferences("QuadWord");
			prefs.putString("highScore", encode(highScore));
			prefs.flush();
		}
	}

	/**
	 * Scales the virtual screen to fit the window and centres it. For a 1920x1080 window and a
	 * 1000x600 virtual size, 1.78 is above the 5:3 ratio, so the scale is 1080/600 = 1.8, the used
	 * width is 1800 and the side crop is 60, giving a viewport of (60, 0, 1800, 1080).
	 */
	@Override
	public void resize(int width, int height) {
		float aspectRatio = (float) width / (float) height;
		float scale;
		Vector2 crop = new Vector2(0f, 0f);
		if (aspectRatio > ASPECT_RATIO) {
			scale = (float) height / (float) virtualHeight;
			crop.x = (width - virtualWidth * scale) / 2f;
		} else if (aspectRatio < ASPECT_RATIO) {
			scale = (float) width / (float) virtualWidth;
			crop.y = (height - virtualHeight * scale) / 2f;
		} else {
			scale = (float) width / (float) virtualWidth;
		}
		float w = virtualWidth * scale;
		float h = virtualHeight * scale;
		viewport = new Rectangle(crop.x, crop.y, w, h);
		// The background camera is rebuilt at the new window size so the tiled background keeps
		// filling the window.
		if (stage != null) stage.getViewport().update(width, height, false);
        backCam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batchBackground.setProjectionMatrix(backCam.combined);
        backCam.update();
        stageBackground.getViewport().update((int)viewport.width, (int)viewport.height, true);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		// The best score is sent to the leaderboard on every pause, and the timer is stopped so
		// the countdown does not run in the background.
		game.gameCircleCalls.sendScoreToLeaderboard(highScore);
		timer.pauseTimer();
	}

	@Override
	public void resume() {
		// Null checks keep resume from failing if it is called before construction has finished.
		if (timer != null) {
			timer.resumeTimer();
		}
		if (scoreManager != null) {
			scoreManager.resume();
		}
		if (onboardingManager != null && onboardingManager.getIsOnboardingActivated()) onboardingManager.resume();
		Gdx.gl.glFlush();
	}

	@Override
	public void dispose() {
		batch.dispose();
		tileManager.dispose();
		batchBackground.dispose();
		shapes.dispose();
		stage.dispose();
		stageBackground.dispose();
		scoreManager.dispose();
		levelManager.dispose();
	}

	public void drawLines() {
		Gdx.gl20.glLineWidth(2);
		shapes.begin(ShapeType.Line);
		shapes.setColor(Color.BLACK);
		shapes.line(line1From, line1To);
		shapes.line(line2From, line2To);
		shapes.line(line3From, line3To);
		shapes.line(line4From, line4To);
		shapes.end();
	}

	public void drawCircle() {
		Gdx.gl20.glLineWidth(1);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(Color.GRAY);
		shapes.circle(halfWidth, halfHeight, innerRadius);
		shapes.end();
		shapes.begin(ShapeType.Line);
		shapes.setColor(Color.RED);
		shapes.circle(halfWidth, halfHeight, innerRadius);
		shapes.end();
	}
	
	/**
	 * Blending is switched on only for this fill so that the half-transparent red tints the
	 * circle, then switched off again.
	 */
	public void drawNotAWordCircle() {
		Gdx.gl20.glLineWidth(.1f);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(new Color(1f, 0f, 0f, 0.5f));
		shapes.circle(halfWidth, halfHeight, innerRadius);
		shapes.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * The projection matrix is set again before drawing a large grey disc centred on the screen.
	 */
	public void drawTimesUpCircle() {
		Gdx.gl20.glLineWidth(1);
		shapes.setProjectionMatrix(camera.combined);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(TIMES_UP_COLOR);
		shapes.circle(halfWidth, halfHeight, 400.0f);
		shapes.end();
	}

	@Override
	public void timesUpEvent() {
		checkForButtonRelease();
		timesUp = true;
		isDrag = false;
		isNotAWordInCenter = false;
		isSettingsButtonPressed = false;
		settingsDialog.hideDialog();
		helpDialog.setIsHelpDialogUp(false);
		isWildcardHelpDialogUp = false;
		keyboardDialog.removeKeyboardDialog();
		tileManager.setAllTilesGray();
		tileManager.turnWinnningTilesRed();
		game.gameCircleCalls.sendScoreToLeaderboard(highScore);
		replayButton.setShake();
	}

	@Override
	public LevelManager getLevelManager() {
		return levelManager;
	}

	/**
	 * Setting isShakeEnabled to true makes every later decodeScore use key2. The number is
	 * encrypted with DES under key2 and Base64-encoded; any failure is printed and an empty string
	 * is returned.
	 */
	private String encode(int num) {
		Preferences prefs = Gdx.app.getPreferences("QuadWord");
		prefs.putBoolean("isShakeEnabled", true);
		prefs.flush();
		String plaintextScore = String.valueOf(num);
		String encryptedScore = "";
		try {
			byte[] cleartext = plaintextScore.getBytes("UTF8");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key2);
			encryptedScore = Base64.encode(cipher.doFinal(cleartext));			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encryptedScore;
	}

	/**
	 * Also used for the word-of-the-day scramble count. "NONE" and any decoding or parsing failure
	 * give 0; otherwise the key is picked by the isShakeEnabled preference, and the text is
	 * Base64-decoded, decrypted and parsed.
	 */
	private int decodeScore(String score) {
		int result = 0;
		if (score.equals("NONE")) return result;
		Preferences prefs = Gdx.app.getPreferences("QuadWord");
		boolean shakeEnabled = prefs.getBoolean("isShakeEnabled", false);
		SecretKey keyToUse;
		if (shakeEnabled) {
			keyToUse = key2;
		} else {
			keyToUse = key;
		}
		try {
			Gdx.app.debug(TAG, score);
			byte[] encrypedPwdBytes = Base64.decode(score);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keyToUse);
			byte[] plainTextPwdBytes = (cipher.doFinal(encrypedPwdBytes));
			String s = new String(plainTextPwdBytes, "UTF8");
			Gdx.app.debug(TAG, s);
			result = Integer.parseInt(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the new inside letters from the letters currently outside the circle; resetBoard
	 * treats a null result as a request to deal a random word.
	 */
	public Map<QuadColor, String> getNewLettersToShuffleIn() {
		return wordList.getNewLettersToShuffleIn(tileManager.getLettersOutsideCircle());
	}

	public void setGplusSignedIn() { }

	public void setGplusNotSignedIn() { }

	/**
	 * Called after an ad closes: after a replay it only clears the flag, otherwise it starts the
	 * next level.
	 */
	public void continueFromAds() {
		if (isReplayGameInProgress) {
			isReplayGameInProgress = false;
			Gdx.app.log("", "continueFromAds() is replay");
		} else {
			Gdx.app.log("", "continueFromAds() is not replay");
			resetForNextLevel();
		}		
	}

	@Override
	public void keyPressed(String key) {
		if (key.equals("")) {
			tileManager.sendDragTileHome();
		} else {
			decrementNumberOfPowerUpsLeft();
			tileManager.changeTileToThisLetter(key);
			tileManager.sendDragTileHome();
		}
		
	}

	@Override
	public void wildcardDragTileDrop() {
		if (numberOfPowerUpsLeft > 0) {
			keyboardDialog.showKeyboardDialog();	
		} else {
			tileManager.sendDragTileHome();			
			game.gameCircleCalls.purchasePowerUpsPack();
		}
	}

	/**
	 * Reloads the count from the game rather than adding the increase, and shows "+increase"
	 * through the counter animation.
	 */
	public void onPowerUpsPurchaseSuccess(int increase) {
		numberOfPowerUpsLeft = game.getNumberOfPowersUps();
		powersUpAnimationText = "+" + String.valueOf(increase);
		isAnimatingPowerUpText = true;
		powerUpAnimationTime = 0.0f;
	}

	/**
	 * The null check allows this to be called before the score manager exists.
	 */
	public void animateNewWotd() {
		if (scoreManager != null) scoreManager.startWotdStarAnimation();	
	}

}
