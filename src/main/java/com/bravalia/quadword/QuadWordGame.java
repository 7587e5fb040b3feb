/*
 * Root libGDX Game. It holds the shared AssetManager, the timer, the platform callbacks for
 * sign-in and ads, and the sound and notification settings stored in the "QuadWord" preferences.
 * setScreen remembers the latest MainScreen, and platform events are forwarded into it; most
 * forwards check for null, so events before a MainScreen exists are dropped. create registers
 * resolution-aware loaders before opening the splash screen.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.bravalia.quadword.density.DensityManager;

public class QuadWordGame extends Game implements AdCallbacks {
	public MainScreen mainScreen;
	private DensityManager densityMgr;
	public AssetManager manager;
	public GameCircleCalls gameCircleCalls;
	public AdMobCalls adMob;
	public boolean areSoundsEnabled = true;
	private boolean isGplusSignedIn = false;
	private Timer timer;
	public String androidId = "";
	private boolean isAdFree = false;
	private int numberOfPowerUps = 4;
	private String wotd = "";
	public boolean areNotificationsEnabled = true;
	private boolean isWotdAchieved = false;
	private String version;
	private boolean isAmazon;

	/**
	 * This constructor leaves the timer and platform callbacks null, so the timer, sign-in and
	 * power-up reporting methods depend on the four-argument constructor.
	 */
	public QuadWordGame(){}

	public QuadWordGame(GameCircleCalls gameCircleCalls, AdMobCalls adMob, String version, boolean isAmazon) {	
		this.timer = new Timer();
		this. gameCircleCalls = gameCircleCalls;
		this.adMob = adMob;
		this.version = version;
		this.isAmazon = isAmazon;
	}
	
	public boolean getIsAmazon() {
		return isAmazon;
	}
	
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * Returns 0 until a MainScreen has been set.
	 */
	public int getCurrentLevel() {
		if (mainScreen != null) {
			return mainScreen.getLevelManager().getLevel();
		} else {
			return 0;
		}
	}

	public void setTimerPaused() {
		Gdx.app.debug("QuadWordGame", "setting timer to paused");
		timer.pauseTimer();
	}

	public void setTimerResume() {
		Gdx.app.debug("QuadWordGame", "setting timer to resumed");

		// The timer resumes first; the main screen then restores its own state.
		timer.resumeTimer();
		if (mainScreen != null) {
			mainScreen.resume();
		}
	}

	public Timer getTimer() {
		return timer;
	}
	
	@Override
	public void create () {		
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		densityMgr = new DensityManager();
		
		QwResolutionFileResolver.Resolution[] resolutions = new QwResolutionFileResolver.Resolution[] {
				new QwResolutionFileResolver.Resolution(480,  800, "480x800"),
				new QwResolutionFileResolver.Resolution(800, 1280, "800x1280")};

		// Texture and atlas loads both go through this resolver, built from the virtual size and
		// the two listed resolutions.
		QwResolutionFileResolver resolver = new QwResolutionFileResolver(densityMgr.getVirtualWidth(), densityMgr.getVirtualHeight(), 
			new InternalFileHandleResolver(), resolutions);
		
		manager = new AssetManager();
        // The loaders are registered before the first screen is set, so any asset that screen
        // queues already uses them.
        manager.setLoader(Texture.class, new TextureLoader(resolver));
        manager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		this.setScreen(new SplashScreen(this, version));
		Preferences prefs = Gdx.app.getPreferences("QuadWord");	
		// Both settings default to enabled when they have never been saved.
		areSoundsEnabled =  prefs.getBoolean("soundsEnabled", true);
		areNotificationsEnabled =  prefs.getBoolean("notificationsEnabled", true);
	}
	
	public void setEnabledSounds(boolean enabled) {
		this.areSoundsEnabled = enabled;
		Preferences prefs = Gdx.app.getPreferences("QuadWord");	
		// Saved and flushed immediately, so the choice survives a restart.
		prefs.putBoolean("soundsEnabled", enabled);
		prefs.flush();
	}
	
	public void setEnabledNotfications(boolean checked) {
		this.areNotificationsEnabled = checked;
		Preferences prefs = Gdx.app.getPreferences("QuadWord");	
		prefs.putBoolean("notificationsEnabled", checked);
		prefs.flush();	
	}
	
	public int getVirtualHeight() {
		return densityMgr.getVirtualHeight();
	}
	
	public int getVirtualWidth() {
		return densityMgr.getVirtualWidth();
	}
	
	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
		// Screens other than MainScreen leave the last mainScreen reference in place.
		if (screen instanceof MainScreen) this.mainScreen = (MainScreen)screen;
	}
	
	public void showSignInDialog() {
		gameCircleCalls.showSignInDialog();
	}
	
	@Override
	public void render () {
		super.render();
	}

	public void setGplusSignedIn() {
		isGplusSignedIn = true;
		if (mainScreen != null) {
			mainScreen.setGplusSignedIn();
		}
	}
	
	public void setGplusNotSignedIn() {
		isGplusSignedIn = false;
		if (mainScreen != null) {
			mainScreen.setGplusNotSignedIn();
		}
	}
	
	public boolean getIsGplusSignedIn() {
		return isGplusSignedIn;
	}

	@Override
	public void onInterstitialAdClosed() {
		if (mainScreen != null) {
			// Closing the ad, failing to show it, or having ads disabled all resume play through
			// continueFromAds.
			mainScreen.continueFromAds();
		} else {
			Gdx.app.log("Ads", "mainScreen is null");
		}
		
	}

	@Override
	public void onInterstitialAdFailedToLoad() {
		
	}

	@Override
	public void onInterstitialAdLoaded() {
		
	}

	@Override
	public void onInterstitialAdFailedToShow() {
		if (mainScreen != null) {
			mainScreen.continueFromAds();
		}
	}

	@Override
	public void onInterstitialAdDisabled() {
		if (mainScreen != null) {
			mainScreen.continueFromAds();
		}
	}
	
	public boolean isGameAdFree(){
		return isAdFree;
	}

	public boolean isWotdAchieved() {
		return isWotdAchieved;
	}

	public void setWotdAchieved() {
		isWotdAchieved = true;
		// Kept locally and also reported to the platform through gameCircleCalls.
		gameCircleCalls.setWotdAchieved(true);
	}

	@Override
	public void onAdFreeStatusChange(boolean isAdFree) {
		this.isAdFree = isAdFree;
	}

	public String getAndroidId() {
		return androidId;
	}
	
	public void setNumberOfPowerUps(int numberOfPowerUps) {
		// Unlike updateNumberOfPowersUps, this only changes the local count and reports nothing to
		// the platform.
		this.numberOfPowerUps = numberOfPowerUps;
	}
	
	public int getNumberOfPowersUps() {
		return numberOfPowerUps;
	}
	
	public void updateNumberOfPowersUps(int number) {
		this.numberOfPowerUps = number;
		gameCircleCalls.updateNumberOfPowersUpLeft(number);
	}

	public void onPowerUpsPurchaseSuccess(int number, int increase) {
		// With no main screen, the purchase result is dropped and the count is not stored.
		if (mainScreen != null) {
			this.numberOfPowerUps = number;
			mainScreen.onPowerUpsPurchaseSuccess(increase);
		}
		
	}
	
	public String getWotd() {
		return wotd;
	}

	public void setWotd(String wotd) {
		this.wotd = wotd;
	}

	public void resetWotdAchieved() {
		// Only the local flag is cleared; unlike setWotdAchieved, nothing is reported.
		isWotdAchieved = false;
	}

	public void animateNewWotd() {
		if (mainScreen != null) {
			mainScreen.animateNewWotd();
		}
	}

	public void setIsWotdAchieved(boolean isWotdAchieved) {
		this.isWotdAchieved = isWotdAchieved;
	}
	
	public void showHelpDialog() {
		if (mainScreen != null) {
			mainScreen.showHelpDialog();
		}
	}

	public void disposeAndSetScreen() {
		// Needs an existing main screen. setScreen then stores the new MainScreen as mainScreen.
		mainScreen.dispose();
		setScreen(new MainScreen(this));
		
	}


}
