/*
 * Stand-in for the phone's Google Play services (AdMob, in-app billing, Play Games sign-in and
 * leaderboard, Analytics) that MainActivity joins to the game. On this machine there are no ads,
 * billing answers unpaid, sign-in is refused, and leaderboard and toast calls are only logged.
 */
package com.bravalia.quadword.desktop;

import java.util.UUID;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bravalia.quadword.AdMobCalls;
import com.bravalia.quadword.GameCircleCalls;
import com.bravalia.quadword.QuadWordGame;

/**
 * Answers the game's platform callbacks mostly by logging, with a few exceptions. The device id is
 * hashed from the user name and home folder. The ad callback is posted to the render thread, or
 * the game is told interstitials are disabled when it is null. The power-up count is kept in
 * libGDX preferences under "powerUps", defaults to 4, and is reported back to the game.
 */
public class DesktopPlatform implements GameCircleCalls, AdMobCalls {
	private static final String TAG = "DesktopPlatform";
	private QuadWordGame game;

	/** Joins the game and gives it this user's device id, as MainActivity gives ANDROID_ID. */
	public void setGame(QuadWordGame game) {
		this.game = game;
		String user = System.getProperty("user.name") + "@" + System.getProperty("user.home");
		game.setAndroidId(Long.toHexString(UUID.nameUUIDFromBytes(user.getBytes()).getMostSignificantBits()));
	}

	private Preferences prefs() {
		return Gdx.app.getPreferences("com.bravalia.quadword");
	}

	@Override
	public void showAd(Runnable callRunnable) {
		if (callRunnable != null) {
			Gdx.app.postRunnable(callRunnable);
		} else {
			game.onInterstitialAdDisabled();
		}
	}

	@Override
	public void onLoadingLevel(int level) {
		Gdx.app.log(TAG, "loading level " + level);
	}

	@Override
	public long getHighScore() {
		return -1;
	}

	@Override
	public void sendScoreToLeaderboard(long score) {
		Gdx.app.log(TAG, "leaderboard: not signed in, score " + score + " not sent");
	}

	@Override
	public void showLeaderboardOverlay() {
		Gdx.app.log(TAG, "leaderboard: not signed in");
	}

	@Override
	public void setHighScore(long score) {
	}

	@Override
	public void showSignInDialog() {
		Gdx.app.log(TAG, "no review prompt on this machine");
	}

	@Override
	public void initiateUserSignIn() {
		Gdx.app.log(TAG, "sign-in refused");
		game.setGplusNotSignedIn();
	}

	@Override
	public void showToast(String message) {
		Gdx.app.log("Toast", message);
	}

	@Override
	public void onShufflePowerUp() {
		Gdx.app.log(TAG, "power-up: shuffle");
	}

	@Override
	public void onWildcardPowerUp() {
		Gdx.app.log(TAG, "power-up: wildcard");
	}

	@Override
	public void onMoreTimePowerUp() {
		Gdx.app.log(TAG, "power-up: more time");
	}

	@Override
	public void purchaseAdFreeVersion() {
		showToast("Billing is not available: the ad-free version was not bought.");
	}

	@Override
	public void purchasePowerUpsPack() {
		showToast("Billing is not available: the power-ups pack was not bought.");
	}

	@Override
	public void changeToAdFreeVersion() {
		game.onAdFreeStatusChange(true);
	}

	@Override
	public void setWotdAchieved(boolean isAchieved) {
		Gdx.app.log(TAG, "word of the day achieved: " + isAchieved);
	}

	@Override
	public void updateNumberOfPowersUpLeft(int numberOfPowerUpsLeft) {
		prefs().putInteger("powerUps", numberOfPowerUpsLeft).flush();
	}

	@Override
	public void increaseNumberOfPowerUps(int increment) {
		int newAmount = prefs().getInteger("powerUps", 4) + increment;
		updateNumberOfPowersUpLeft(newAmount);
		game.onPowerUpsPurchaseSuccess(newAmount, increment);
	}
}
