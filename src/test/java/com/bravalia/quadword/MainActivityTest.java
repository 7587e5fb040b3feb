/*
 * Runs MainActivity under Robolectric and checks how it links Android to QuadWordGame: state
 * restored from shared preferences, the SparkService start and repeating alarm, analytics hits,
 * purchases, the back-key quit dialog, the review prompt, sign-in and ads. Each test builds a
 * fresh activity with start() and reads private state through the reflective field helper. After
 * each action the main looper is idled, so posted work and dialog callbacks have run before
 * anything is asserted.
 */
package com.bravalia.quadword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.bravalia.quadword.util.IabHelper;
import com.bravalia.quadword.util.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;

	/** Records how the game is told to go on after an ad. */
	static class AdSpyGame extends QuadWordGame {
		/**
		 * One entry per callback, in order, so a test can remove(0) and see which one came.
		 */
		final List<String> calls = new ArrayList<String>();

		AdSpyGame(MainActivity activity) {
			// The activity fills both the game-services and the ad role, as it does when started
			// normally.
			super(activity, activity, "", false);
		}

		@Override
		public void onInterstitialAdClosed() {
			calls.add("closed");
		}

		@Override
		public void onInterstitialAdDisabled() {
			calls.add("disabled");
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Fixed before every test so a Crypto built here keys values the same way the activity
		// will read them.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// As on a phone, binding to SparkService hands back its binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SparkService.class),
				Robolectric.buildService(SparkService.class).create().get().onBind(null));
	}

	/**
	 * Walks from the runtime class up through its superclasses until one declares the field, so
	 * inherited private fields are found; when none does, the NoSuchFieldException thrown at
	 * Object is rethrown.
	 */
	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	private static QuadWordGame game(MainActivity a) throws Exception {
		return (QuadWordGame) field(a, "game");
	}

	private static boolean timerPaused(MainActivity a) throws Exception {
		return (Boolean) field(game(a).getTimer(), "isTimerPaused");
	}

	private SharedPreferences prefs() {
		// The same preference file the activity keeps its values in, so tests can seed it and read
		// it back.
		return app.getSharedPreferences("com.bravalia.quadword", Context.MODE_PRIVATE);
	}

	private MainActivity start() {
		return start(new Intent(app, MainActivity.class));
	}

	private MainActivity start(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, and idling then runs whatever
		// those posted to the main looper.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startJoinsGameRestoresStateStartsServiceArmsAlarmAndTracks() throws Exception {
		// Seeds a word of the day and its achieved flag, the flag encrypted under that same word
		// so it reads back as true.
		prefs().edit().putString("WOTD", "WORD")
				.putString("WOTD47", new Crypto(app).getEncryptedValue("WORD", "true")).commit();
		MainActivity a = start(new Intent(app, MainActivity.class).putExtra(MainActivity.FROM_NOTIFICATION, true));
		QuadWordGame game = game(a);

		// Reference equality: the activity itself must serve as both game-services and ad object.
		assertTrue(game.gameCircleCalls == a && game.adMob == a);
		// 4 is the power-up count when none has been stored.
		assertEquals(4, game.getNumberOfPowersUps());
		assertFalse(game.isGameAdFree());
		assertEquals("WORD", game.getWotd());
		assertTrue(game.isWotdAchieved());
		assertEquals("9774d56d682e549c", game.getAndroidId());

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SparkService.class.getName(), service.getComponent().getClassName());
		// The started service must carry a Messenger extra for talking back to the activity.
		assertNotNull(service.getParcelableExtra(SparkService.EXTRA_MESSENGER));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm repeats every two hours, 7,200,000 ms.
		assertEquals(2 * 60 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);

		Tracker t = ((QwApplication) a.getApplication()).getTracker(QwApplication.TrackerName.APP_TRACKER);
		List<Map<String, String>> hits = t.getSent();
		assertEquals("screenview", hits.get(0).get("type"));
		assertEquals("MAIN_SCREEN", hits.get(0).get("screen"));
		// The second hit records that the start came through the notification extra on the intent.
		assertEquals(MainActivity.FROM_NOTIFICATION, hits.get(1).get("action"));
	}

	@Test
	public void achievedFlagOnlyReadsBackUnderItsOwnWord() throws Exception {
		prefs().edit().putString("WOTD", "WORD")
				.putString("WOTD47", new Crypto(app).getEncryptedValue("WORE", "true")).commit();
		// The flag was encrypted under WORE but is read under WORD, so it must not count as
		// achieved.
		assertFalse(game(start()).isWotdAchieved());

		// Text that isn't ciphertext at all must also read as not achieved rather than throw.
		prefs().edit().putString("WOTD47", "not encrypted").commit();
		assertFalse(game(start()).isWotdAchieved());
	}

	@Test
	public void powerUpsAndAdFreeSurviveRestart() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		game(c.get()).setNumberOfPowerUps(7);
		c.get().changeToAdFreeVersion();
		// Pausing, stopping and destroying the activity is what must save the two values.
		c.pause().stop().destroy();
		// The count must not sit under numberOfHoursPlayed as plain text.
		assertFalse("7".equals(prefs().getString("numberOfHoursPlayed", "")));

		QuadWordGame game = game(start());
		assertEquals(7, game.getNumberOfPowersUps());
		assertTrue(game.isGameAdFree());
	}

	@Test
	public void purchasesAreGrantedOnlyWhenPaidWithTheRightPayload() throws Exception {
		MainActivity a = start();
		IabHelper billing = (IabHelper) field(a, "mHelper");

		// Starting the purchase flows grants nothing; only completePurchaseForTest finishes a
		// purchase.
		a.purchaseAdFreeVersion();
		a.purchasePowerUpsPack();
		assertFalse(game(a).isGameAdFree());
		// Checked on a new activity, so nothing was stored either.
		assertEquals(4, game(start()).getNumberOfPowersUps());

		String payload = billing.getLastFlowPayloadForTest();
		// Dropping the payload's first character makes a purchase whose payload doesn't match; it
		// must be neither granted nor consumed.
		Purchase forged = new Purchase(MainActivity.SKU_POWERUPS, payload.substring(1));
		billing.completePurchaseForTest(forged);
		assertEquals(4, game(start()).getNumberOfPowersUps());
		assertTrue(billing.getConsumedForTest().isEmpty());

		Purchase paid = new Purchase(MainActivity.SKU_POWERUPS, payload);
		billing.completePurchaseForTest(paid);
		// A matching payload adds six power-ups, 4 to 10, stored for the next start, and the
		// purchase is consumed.
		assertEquals(10, game(start()).getNumberOfPowersUps());
		assertTrue(billing.getConsumedForTest().contains(paid));

		a.purchaseAdFreeVersion();
		// The premium purchase uses the payload of the flow just started, and ad-free must hold at
		// once and after a restart.
		billing.completePurchaseForTest(new Purchase(MainActivity.SKU_PREMIUM, billing.getLastFlowPayloadForTest()));
		assertTrue(game(a).isGameAdFree());
		assertTrue(game(start()).isGameAdFree());
	}

	@Test
	public void backKeyAsksToQuit() throws Exception {
		MainActivity a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The key press is handled and the quit dialog pauses the timer while it is up.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(timerPaused(a));
		// The negative button goes back to the game, resumes the timer and leaves the activity
		// running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(timerPaused(a));
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewPromptOpensMarketAndEveryWayOutCallsDone() throws Exception {
		MainActivity a = start();
		// showSignInDialog puts the review prompt up first, and the timer keeps running while it
		// is open.
		a.showSignInDialog();
		idle();
		assertTrue((Boolean) field(a, "isFeedbackDialogUp"));
		assertFalse(timerPaused(a));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link carries the game's package as its id.
		assertTrue(market.getDataString().startsWith("market://details?id=com.bravalia.quadword"));
		assertFalse((Boolean) field(a, "isFeedbackDialogUp"));
		assertTrue(timerPaused(a)); // done() goes on to the sign-in check, which pauses the game

		// Resumes the timer so the cancel path below can be seen to pause it again.
		game(a).setTimerResume();
		a.showSignInDialog();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling, as back or a touch outside would, dismisses too, so done() runs just as it
		// did after Rate.
		dialog.cancel();
		idle();
		assertFalse((Boolean) field(a, "isFeedbackDialogUp"));
		assertTrue(timerPaused(a));
	}

	@Test
	public void signInIsRefusedAndLeaderboardWaitsForConnection() throws Exception {
		MainActivity a = start();
		// Marks the game signed in first, so the refusal must visibly clear it.
		game(a).setGplusSignedIn();
		a.initiateUserSignIn();
		idle();
		assertFalse(game(a).getIsGplusSignedIn());
		// The default is true, so this passes only if false was written.
		assertFalse(prefs().getBoolean("gPlusSignInSucceeded", true));

		a.showLeaderboardOverlay();
		// Without a connection no leaderboard activity starts.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void showAdClosesAndGoesOnOrSkipsWhenAdFree() throws Exception {
		MainActivity a = start();
		AdSpyGame spy = new AdSpyGame(a);
		Field gameField = MainActivity.class.getDeclaredField("game");
		gameField.setAccessible(true);
		// Swapped into the private game field so the activity's ad callbacks reach the spy.
		gameField.set(a, spy);
		final boolean[] ran = new boolean[1];
		Runnable then = new Runnable() {
			public void run() {
				ran[0] = true;
			}
		};

		// With no runnable, showAd tells the game straight away that the ad closed.
		a.showAd(null);
		assertEquals("closed", spy.calls.remove(0));

		a.showAd(then);
		// With a runnable the game isn't called; the runnable is queued on the activity's
		// runnables for the render loop instead.
		assertTrue(spy.calls.isEmpty());
		for (Runnable r : a.getRunnables()) r.run(); // what the render loop does
		assertTrue(ran[0]);

		// no ad loaded yet: the game goes on all the same
		Field ad = MainActivity.class.getDeclaredField("interstitial");
		ad.setAccessible(true);
		// A fresh ad object that has nothing loaded.
		ad.set(a, new InterstitialAd(a));
		// Cleared between cases so each loop runs only the runnable just queued.
		a.getRunnables().clear();
		ran[0] = false;
		a.showAd(then);
		for (Runnable r : a.getRunnables()) r.run();
		assertTrue(ran[0]);

		a.changeToAdFreeVersion();
		a.getRunnables().clear();
		ran[0] = false;
		// When ad-free, the runnable still goes through the queue.
		a.showAd(then);
		assertTrue(spy.calls.isEmpty());
		for (Runnable r : a.getRunnables()) r.run();
		assertTrue(ran[0]);
		a.showAd(null);
		// Without a runnable, an ad-free game hears "disabled" rather than "closed".
		assertEquals("disabled", spy.calls.remove(0));
	}
}
