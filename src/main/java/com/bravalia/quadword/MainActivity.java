/*
 * Hosts the libGDX QuadWord game on Android and connects it to platform services: it creates the
 * game view, starts and binds a background service that sends the word of the day through a
 * Messenger, and runs Play in-app billing, interstitial ads, Play Games sign-in and leaderboards,
 * and Analytics events. The game calls back through the GameCircleCalls and AdMobCalls interfaces,
 * and the activity answers by calling methods on the shared QuadWordGame instance. Purchases,
 * power-up counts and the word-of-the-day flag live in one private SharedPreferences file, the
 * numbers DES-encrypted with a key built from the device's Android ID. Lifecycle callbacks save
 * the power-up count and pair service binding with unbinding.
 */
package com.bravalia.quadword;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.bravalia.appreviewprompt.ReviewPrompt;
import com.bravalia.appreviewprompt.ReviewPromptListener;
import com.bravalia.quadword.util.IabHelper;
import com.bravalia.quadword.util.IabResult;
import com.bravalia.quadword.util.Inventory;
import com.bravalia.quadword.util.Purchase;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The activity is its own listener for game, ad, sign-in and review-prompt callbacks; game must
 * exist, created in onCreate, before any of them fire.
 */
public class MainActivity extends AndroidApplication implements GameCircleCalls,
		AdMobCalls, GameHelper.GameHelperListener, ReviewPromptListener {

	private final String INTERSTITIAL_AD_UNIT_ID = "";
	private final String BANNER_AD_UNIT_ID = "";
	public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
	/**
	 * Holds the encrypted ad-free marker written by storeAdFreePurchase, whatever the key name
	 * says.
	 */
	private static final String AD_FREE_PREFERENCE = "backgroundImage";
	/**
	 * Key for the encrypted word-of-the-day achieved flag.
	 */
	private static final String ACHIEVED_WOTD_PREF = "WOTD47";

	/**
	 * Product IDs for the billing flow; each is also shifted by addOneString into the developer
	 * payload that verifyDeveloperPayload checks when the purchase returns.
	 */
	protected static final String SKU_PREMIUM = "com.bravalia.quadword.disableads";
	protected static final String SKU_POWERUPS = "com.bravalia.quadword.sixpowerups";
	/**
	 * Holds the encrypted power-up count, whatever the key name says.
	 */
	private static final String NUMBER_OF_POWERUPS_PREFERENCE = "numberOfHoursPlayed";
	/**
	 * Broadcast action sent at start-up carrying the handler's Messenger.
	 */
	private static final String STARTUP_INTENT = "com.bravalia.quadword.ONSTART";

	private static final String TAG = "QuadWord Billing";

	private InterstitialAd interstitial;
	private RelativeLayout layout;
	private QuadWordGame game;
	private AlertDialog alertDialog;
	private SparkService sparkService;

	/**
	 * Request code for every purchase flow; onActivityResult lets IabHelper claim results first.
	 */
	private final int RC_REQUEST = 10001;
	private boolean oncePerGame = true;

	private GameHelper gameHelper;

	// App Purchase Related Constants
	private IabHelper mHelper = null;
	private boolean mIsAdFreeUser = false;
	/**
	 * DES key derived from androidId in onCreate; it stays null if derivation fails, and then
	 * encode returns an empty string and decode returns 0.
	 */
	private SecretKey key;
	private String androidId = "";

	/**
	 * True while the review prompt is open; done() clears it, and showGPlusSignInDialog does
	 * nothing while it is set.
	 */
	private boolean isFeedbackDialogUp = false;

	/**
	 * Outer reference for anonymous Runnables, where this means the Runnable itself.
	 */
	private MainActivity self;

	@SuppressLint("HandlerLeak")
	private Handler wotdHandler = new Handler() {

		// Runs on the thread that created the handler, the activity's main thread, whenever the
		// service replies with a bundle holding the word of the day.
		public void handleMessage(Message msg) {
			Log.d("QuadWord", "Got WOTD from Service");
			Bundle bundle = msg.getData();
			String word = "";
			String oldWord = game.getWotd();
			if (bundle != null) {
				word = bundle.getString("wotd");
			}
			// Only a non-null, non-empty word that differs from the current one is applied, so a
			// repeated word keeps its achieved flag.
			if ((word != null) && !word.equals("") && !word.equals(oldWord)) {
				if (game != null) {
					// The word is set first because setWotdAchieved reads game.getWotd(), so the
					// stored false flag is saved together with the new word.
					game.setWotd(word);
					game.animateNewWotd();
					setWotdAchieved(false);
					resetWotdAchieved();
					Log.d("QuadWord", "Word from service is: " + word);
				}
			}
		};
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Keeps the service instance while bound; onServiceDisconnected clears it.
			sparkService = ((SparkService.MyBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			sparkService = null;
		}
	};

	/**
	 * Creates the main activity
	 */
	public MainActivity() {
		self = this;
	}

	/**
	 * Load advertisements
	 */
	private void loadAds() {
		// every loadad() method call starts with an AdRequest.Builder
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("");
		builder.addTestDevice("");
		AdRequest adRequest = builder.build();
		// Each call starts a fresh load; showAd checks isLoaded before showing, and the ad
		// listener reloads after every close.
		interstitial.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service gets the handler's Messenger before the UI exists, so it can reply as soon
		// as it has a word.
		startQuadDownloaderService();

		// Window features must be requested before initialize(game, cfg) sets the content view, so
		// this runs first.
		AndroidApplicationConfiguration cfg = initialize();

		// Creates game; every game call later in onCreate depends on it.
		createGameView(cfg);

		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.setup(this);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		loadAds();

		// *************************************************************
		// Create the helper, passing it our context and the public
		// key to verify signatures with
		byte[] temp = ""
				.getBytes();
		// Undoes the per-byte shift that addOneString applies, giving the text passed to IabHelper
		// as its public key.
		byte[] keyAsBytes = subtractOneString(temp);
		String base64EncodedPublicKey = "";
		try {
			base64EncodedPublicKey = new String(keyAsBytes, "UTF-8");
		} catch (Exception e) {
		}

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
			// Runs asynchronously once billing setup ends; on success it queries owned items, and
			// mGotInventoryListener restores ad-free state and consumes leftover power-up
			// purchases.
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
				} else {
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of stuff
					// we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		};

		mHelper.startSetup(listener);
		// ****************************************************************
		// Generate Android ID for Secure Storage
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Generate Skeleton Key
		try {
			// DESKeySpec uses the first 8 bytes of the ID and throws if there are fewer, as does a
			// null ID; the exception is caught and key stays null.
			DESKeySpec keySpec = new DESKeySpec(androidId.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(keySpec);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Retrieve any stored data
		mIsAdFreeUser = isAdFreePurchased();
		game.onAdFreeStatusChange(mIsAdFreeUser);
		game.setAndroidId(androidId);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stored power-up count, 4 when nothing has been stored yet.
		game.setNumberOfPowerUps(getNumberOfPowerUps());
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		String storedWord = sharedPref.getString("WOTD", "");
		game.setWotd(storedWord);
		// Must follow setWotd, since getWotdAchieved reads the current word.
		game.setIsWotdAchieved(getWotdAchieved());
		// Broadcast our messenger so the service can send us the word of the day
		Intent intent = new Intent();
		intent.setAction(STARTUP_INTENT);
		Messenger messenger = new Messenger(wotdHandler);
		intent.putExtra("com.bravalia.quadword.EXTRA_MESSENGER", messenger);
		sendBroadcast(intent);
		// Tracking
		Tracker t = ((QwApplication) getApplication())
				.getTracker(QwApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		// Where path is a String representing the screen name.
		t.setScreenName("MAIN_SCREEN");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// An extra start event is sent only when the launch intent carries the FROM_NOTIFICATION
		// extra.
		if (isFromPushNotification()) {
			Log.d("Tracker", "isFromPushNotification: TRUE");
			t.send(new HitBuilders.EventBuilder().setCategory("Start Event")
					.setAction(FROM_NOTIFICATION).build());
		} else {
			Log.d("Tracker", "isFromPushNotification: FALSE");
		}
	}

	/**
	 * Returns true only when the launch intent's extras hold FROM_NOTIFICATION as true; a missing
	 * intent, bundle or key gives false.
	 */
	private boolean isFromPushNotification() {
		boolean isFromIt = false;
		// Retrieving the open action from the clicked action buttons
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isFromIt = bundle.getBoolean(FROM_NOTIFICATION, false);
			}
		}
		return isFromIt;
	}

	/**
	 * The flag is set before posting so showGPlusSignInDialog stays quiet until done() is called;
	 * posting to the main looper builds the prompt on the UI thread whatever thread calls this.
	 */
	private void showReviewPromptDialog() {
		isFeedbackDialogUp = true;
		Handler mainHandler = new Handler(this.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ReviewPrompt prompt = null;
				String pckName = "com.bravalia.quadword";
				String appName = "QuadWord";
				String utmSource = "dialog";
				String uri = "market://details?id=" + pckName + "&referrer=utm_source%3Dquadword%26utm_medium%3D"
						+ utmSource;
				// self is passed both as the context and as the listener.
				prompt = new ReviewPrompt(uri, self, pckName, appName, self);
			}
		});
	}

	/**
	 * Sends the same handler Messenger as the start-up broadcast so the service can return the
	 * word of the day.
	 */
	private void startQuadDownloaderService() {
		Intent intent = new Intent(this, SparkService.class);
		Messenger messenger = new Messenger(wotdHandler);
		intent.putExtra("com.bravalia.quadword.EXTRA_MESSENGER", messenger);
		startService(intent);
		Log.d("QuadWord", "Starting WOTD Downloader");
	}

	/**
	 * Stores the given power-up count as DES-encrypted Base64 text, committed synchronously.
	 */
	private void storeNumberOfPowerUps(int numberOfHoursPlayed) {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		String encodedPlayTime = encode(numberOfHoursPlayed);
		prefEditor.putString(NUMBER_OF_POWERUPS_PREFERENCE, encodedPlayTime);
		prefEditor.commit();
	}

	/**
	 * Returns 4 when nothing is stored, else the decrypted value; decode yields 0 if decryption or
	 * parsing fails.
	 */
	private int getNumberOfPowerUps() {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		int dataStoredInPref = 0;
		String data = sharedPref.getString(NUMBER_OF_POWERUPS_PREFERENCE,
				"none"); // stored as a string but it is an int
		if (data.equals("none")) {
			dataStoredInPref = 4;
		} else {
			dataStoredInPref = decode(data);
		}
		return dataStoredInPref;
	}

	/**
	 * Marks the purchase by storing the encrypted number 47; isAdFreePurchased accepts only a
	 * value that decrypts to 47.
	 */
	private void storeAdFreePurchase() {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		String encodedPlayTime = encode(47);
		prefEditor.putString(AD_FREE_PREFERENCE, encodedPlayTime);
		prefEditor.commit();
	}

	/**
	 * Example: a stored value that decrypts to 47 gives true; a missing key, a value made with
	 * another device's key, or any decode failure, which returns 0, gives false.
	 */
	private boolean isAdFreePurchased() {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		int dataStoredInPref = 0;
		boolean isFound = false;
		String data = sharedPref.getString(AD_FREE_PREFERENCE, "none");
		if (!data.equals("none")) {
			isFound = true;

		}
		if (isFound) {
			dataStoredInPref = decode(data);
			if (dataStoredInPref == 47) {
				isFound = true;
			} else {
				isFound = false;
			}
		}
		return isFound;
	}

	/**
	 * Turns the value into decimal text, DES-encrypts it with key and Base64-encodes the bytes, so
	 * 6 is encrypted as the text 6. Any exception, including one from a null key, is printed and
	 * yields an empty string.
	 */
	private String encode(int value) {
		String plaintextScore = String.valueOf(value);
		String encryptedScore = "";
		try {
			byte[] cleartext = plaintextScore.getBytes("UTF8");
			Cipher cipher = Cipher.getInstance("DES"); // cipher is not
														// thread safe
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryptedBytes = cipher.doFinal(cleartext);
			encryptedScore = Base64.encode(encryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedScore;

	}

	/**
	 * Inverse of encode: Base64-decodes, DES-decrypts and parses an int. Returns 0 for the literal
	 * NONE and for any failure, so a stored 0 and an error look the same to callers.
	 */
	private int decode(String scoreEncrypted) {
		String decrypedPwd = "";
		if (scoreEncrypted.equals("NONE")) {
			return 0;
		}
		int value = 0;
		try {
			Gdx.app.debug(TAG, scoreEncrypted);
			byte[] encrypedPwdBytes = Base64.decode(scoreEncrypted);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainTextPwdBytes = (cipher.doFinal(encrypedPwdBytes));
			decrypedPwd = new String(plainTextPwdBytes, "UTF8");
			Gdx.app.debug(TAG, decrypedPwd);
			value = Integer.parseInt(decrypedPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Subtracts from each byte an offset from 0 to 4 drawn from a Random with a fixed seed, so
	 * every call uses the same offset sequence. For equal lengths it undoes addOneString byte by
	 * byte, wrapping within a byte: with an offset of 3, a byte of 100 becomes 97 here and 97
	 * becomes 100 there.
	 */
	public byte[] subtractOneString(byte[] input) {
		Random generator = new Random(474747);
		byte[] output = new byte[input.length];
		for (int pos = 0; pos < input.length; pos++) {
			output[pos] = (byte) (input[pos] - generator.nextInt(5));
		}
		return output;
	}

	/**
	 * Adds the same seeded offsets that subtractOneString removes; the purchase methods use it to
	 * turn the SKU into the developer payload.
	 */
	private byte[] addOneString(byte[] input) {
		Random generator = new Random(474747);
		byte[] output = new byte[input.length];
		for (int pos = 0; pos < input.length; pos++) {
			output[pos] = (byte) (input[pos] + generator.nextInt(5));
		}
		return output;
	}

	/** Verifies the developer payload of a purchase. */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		String skuInPurchase = p.getSku();
		String skuToCheck = "";// only for this SKU do we acknowledge the purchase

		byte[] temp = payload.getBytes();
		byte[] keyAsBytes = subtractOneString(temp);

		try {
			skuToCheck = new String(keyAsBytes, "UTF-8");
		} catch (Exception e) {
		}

		if (skuInPurchase.equals(skuToCheck)) {
			return true;
		}
		return false;
	}

	/**
	 * Called when the user clicks purchase upgrade button
	 */
	public void onUpgradeAppButtonClicked(View arg0) {
		if (mHelper != null) {

			// store the sku we are trying to attempt to donate as we need to
			// encrypt it to the payload
			String productSKU = SKU_PREMIUM;
			String attemptingToPurchaseThisSKU = productSKU;
			byte[] temp = attemptingToPurchaseThisSKU.getBytes();
			byte[] keyAsBytes = addOneString(temp);
			String developerPayload = "";
			try {
				developerPayload = new String(keyAsBytes, "UTF-8");
			} catch (Exception e) {
			}

			try {
				mHelper.launchPurchaseFlow(this, productSKU, RC_REQUEST,
						mPurchaseFinishedListener, developerPayload);
			} catch (Throwable t) {
				Log.e("MainActivity",
						"caught exception attempting purchase.", t);
			}
		}
	}

	public void showEnterCodeActivity() {
	}

	// Purchase Item Numer Two (Purchase Power Ups)
	@Override
	public void purchasePowerUpsPack() {
		if (mHelper != null) {

			// store the sku we are trying to attempt to donate as we need to
			// encrypt it to the payload
			String productSKU = SKU_POWERUPS;
			String attemptingToPurchaseThisSKU = productSKU;
			byte[] temp = attemptingToPurchaseThisSKU.getBytes();
			byte[] keyAsBytes = addOneString(temp);
			String developerPayload = "";
			try {
				developerPayload = new String(keyAsBytes, "UTF-8");
			} catch (Exception e) {
			}

			try {
				mHelper.launchPurchaseFlow(this, productSKU, RC_REQUEST,
						mPurchaseFinishedListener, developerPayload);
			} catch (Throwable t) {
				Log.e("MainActivity",
						"caught exception attempting purchase.", t);
			}
		}
	}

	@Override
	public void changeToAdFreeVersion() {
		mIsAdFreeUser = true;
		game.onAdFreeStatusChange(mIsAdFreeUser);
		storeAdFreePurchase();
	}

	@Override
	public void increaseNumberOfPowerUps(int numberToIncrease) {
		// Adds to the stored count, not the game's in-memory one, then saves it and reports total
		// and increment: stored 4 plus 6 gives 10.
		int newAmount = getNumberOfPowerUps() + numberToIncrease;
		storeNumberOfPowerUps(newAmount);
		game.onPowerUpsPurchaseSuccess(newAmount, numberToIncrease);
	}

	private void alert(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * The version name is best effort; on failure the game gets an empty string.
	 */
	private void createGameView(AndroidApplicationConfiguration cfg) {
		String appVersion = "";
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		game = new QuadWordGame(this, this, appVersion, false);
		// The libGDX call that makes the game view the activity's content.
		initialize(game, cfg);
	}

	/**
	 * Only sets full-screen window flags and returns a default configuration; it must run before
	 * the content view is set.
	 */
	private AndroidApplicationConfiguration initialize() {
		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hide the status bar and other OS-level chrome
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		return new AndroidApplicationConfiguration();
	}

	/**
	 * Opens the review prompt through showReviewPromptDialog.
	 */
	public void showSignInDialog() {
		showReviewPromptDialog();
	}

	/**
	 * Acts only when no review prompt is open and the games client exists but is not connected;
	 * then, unless an earlier sign-in succeeded, it pauses the game timer.
	 */
	public void showGPlusSignInDialog() {
		if (!isFeedbackDialogUp && ((gameHelper != null) && (gameHelper.getApiClient() != null) && (!gameHelper
				.getApiClient().isConnected()))) {
			SharedPreferences sharedPref = getSharedPreferences(
					"com.bravalia.quadword", Context.MODE_PRIVATE);
			boolean gPlusSignInSuceeded = sharedPref.getBoolean(
					"gPlusSignInSucceeded", false);
			if ((!gPlusSignInSuceeded) && (game != null)) {
				game.setTimerPaused();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (game != null) {
			// Pausing and saving here keep the power-up count if the process is killed while in
			// the background.
			game.setTimerPaused();
			int amount = game.getNumberOfPowersUps();
			storeNumberOfPowerUps(amount);
		}
		// Pairs with the bind in onResume.
		unbindService(mConnection);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (game != null) {
			game.setTimerResume();
		}
		if (oncePerGame) {
			oncePerGame = false;
		}
		// Bind to the service
		Intent intent = new Intent(this, SparkService.class);
		// Binding on every resume matches the unbind in every onPause.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// very important:
		if (mHelper != null) {
			try {
				// Errors from dispose are ignored; mHelper is then nulled so pending billing
				// callbacks return early.
				mHelper.dispose();
			} catch (Throwable e) {
			}
		}
		mHelper = null;
		if (game != null) {
			int amount = game.getNumberOfPowersUps();
			storeNumberOfPowerUps(amount);
		}
	}

	@Override
	public void sendScoreToLeaderboard(long score) {
		try {
			// Submits only while signed in; errors are printed rather than passed to the game.
			if (gameHelper.getApiClient().isConnected()) {
				Games.Leaderboards.submitScore(gameHelper.getApiClient(),
						"", score);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void showLeaderboardOverlay() {
		try {
			// Opens the leaderboard screen only while connected.
			if (gameHelper.getApiClient().isConnected()) {
				startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(
								gameHelper.getApiClient(),
								""),
						100);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void setHighScore(long score) {
		// do nothing is just here for the API gods
	}

	@Override
	public long getHighScore() {
		// Always -1; no score is read from the leaderboard.
		long maxScoreFromGPGSLeaderboard = -1;
		return maxScoreFromGPGSLeaderboard;
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses the game, saves power-ups and asks before quitting; returning true consumes
		// the key, while other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (game != null) {
				int amount = game.getNumberOfPowersUps();
				storeNumberOfPowerUps(amount);
				game.setTimerPaused();
			}

			int iconValue = android.R.drawable.ic_dialog_alert;
			// Above API 10 the theme's alert icon replaces the default one.
			if (Build.VERSION.SDK_INT > 10) {
				TypedValue typedValue = new TypedValue();
				Theme theme = getTheme();
				theme.resolveAttribute(android.R.attr.alertDialogIcon,
						typedValue, true);
				iconValue = typedValue.resourceId;
			}
			AlertDialog.Builder quitBuilder = new AlertDialog.Builder(this)
					.setIcon(iconValue).setTitle(R.string.quit)
					.setMessage(R.string.really_quit)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();

						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Choosing no resumes the timer paused above.
							if (game != null) {
								game.setTimerResume();
							}
						}
					});
			quitBuilder.show();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void showAd(final Runnable then) {
		// Three cases: an ad-free user with a follow-up runs it on the libGDX thread; an ad-free
		// user without one tells the game ads are off; otherwise the ad work is posted to the UI
		// thread.
		if (mIsAdFreeUser && then != null) {
			Gdx.app.postRunnable(then);
		} else if (mIsAdFreeUser) {
			game.onInterstitialAdDisabled();
		} else {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						// The listener carries then, so closing or failing to load continues the
						// game.
						interstitial.setAdListener(new InterstitialAdMobListener(
								then));
						if ((interstitial != null)
								&& interstitial.isLoaded()) {
							interstitial.show();
						} else {
							// No ad is ready, so one is loaded for next time.
							loadAds();
							if (then != null) {
								// This replacement runs then when the next ad closes; because it
								// has no onAdLoaded, that load is not reported to the game.
								interstitial.setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										Gdx.app.postRunnable(then);

									}
								});
								// No ad is shown now, so the game goes on at once.
								Gdx.app.postRunnable(then);
							} else {
								game.onInterstitialAdFailedToShow();
							}
						}
					}
				});
			} catch (Exception e) {
				Log.e("QuadWord", e.getMessage().toString());
			}
		}
	}

	/**
	 * Routes ad events to the game: with a follow-up Runnable, a close or load failure posts it to
	 * the libGDX thread; without one, the matching game callback runs.
	 */
	private class InterstitialAdMobListener extends AdListener {
		private Runnable then = null;

		public InterstitialAdMobListener(Runnable then) {
			this.then = then;
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// The next interstitial starts loading as soon as this one closes.
			loadAds();
			Log.d("", "onAdClosed()");
			if (then == null) {
				game.onInterstitialAdClosed();
			} else {
				Gdx.app.postRunnable(then);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			if (then == null) {
				game.onInterstitialAdFailedToLoad();
			} else {
				Gdx.app.postRunnable(then);
			}

		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// A loaded ad is reported to the game whether or not then is set.
			game.onInterstitialAdLoaded();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// gameHelper is told of start and stop so it can connect and disconnect the games client.
		gameHelper.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Gdx.app.log("MainActivity",
				"onStop() at level: " + game.getCurrentLevel());
		gameHelper.onStop();
		// Saves power-ups again, as onStop can come without a later onDestroy.
		if (game != null) {
			int amount = game.getNumberOfPowersUps();
			storeNumberOfPowerUps(amount);
		}
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		// very important:
		if (mHelper != null) {
			// Billing results are handled here and not forwarded; all others go to the superclass
			// and gameHelper.
			if (mHelper.handleActivityResult(request, response, data)) {
				return;
			}
		}
		super.onActivityResult(request, response, data);
		gameHelper.onActivityResult(request, response, data);

	}

	public void loginGPGS() {
		try {
			// Sign-in is started on the UI thread; errors from posting are ignored.
			runOnUiThread(new Runnable() {
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onSignInFailed() {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		// A stored failure lets showGPlusSignInDialog pause the timer on its next check.
		prefEditor.putBoolean("gPlusSignInSucceeded", false);
		prefEditor.commit();
		if (game != null) {
			game.setGplusNotSignedIn();
		}
	}

	@Override
	public void onSignInSucceeded() {
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		// A stored success makes showGPlusSignInDialog skip pausing.
		prefEditor.putBoolean("gPlusSignInSucceeded", true);
		prefEditor.commit();
		if (game != null) {
			game.setGplusSignedIn();
		}
	}

	@Override
	public void initiateUserSignIn() {
		loginGPGS();
	}

	// QuadWord Loading Level
	@Override
	public void onLoadingLevel(int level) {
		Gdx.app.log("MainActivity", "onLoadingLevel() at level: " + level);
		Tracker t = ((QwApplication) getApplication())
				.getTracker(QwApplication.TrackerName.APP_TRACKER);
		// Reports level progress; level 3 gives the label level3.
		t.send(new HitBuilders.EventBuilder().setCategory("progress")
				.setAction("loading_level").setLabel("level" + level).build());
	}
	
	// Purchase Item Numer One (Purchase Full Version)
		public void purchaseAdFreeVersion() {
			// Same steps as onUpgradeAppButtonClicked for the premium SKU.
			if (mHelper != null) {

				// store the sku we are trying to attempt to donate as we need to
				// encrypt it to the payload
				String productSKU = SKU_PREMIUM;
				String attemptingToPurchaseThisSKU = productSKU;
				byte[] temp = attemptingToPurchaseThisSKU.getBytes();
				byte[] keyAsBytes = addOneString(temp);
				String developerPayload = "";
				try {
					developerPayload = new String(keyAsBytes, "UTF-8");
				} catch (Exception e) {
				}

				try {
					mHelper.launchPurchaseFlow(this, productSKU, RC_REQUEST,
							mPurchaseFinishedListener, developerPayload);
				} catch (Throwable t) {
					Log.e("MainActivity",
							"caught exception attempting purchase.", t);
				}
			}
		}
		
		
		// Listener that's called when we finish querying the items and
		// subscriptions we own
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			// A verified premium purchase restores ad-free state and re-stores the marker; an
			// owned power-up pack is consumed so it can be bought again, without changing the
			// stored count.
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Is it a failure?
				if (result.isFailure()) {
					Log.d(TAG, "Failed to query inventory: " + result);
					return;
				}

				Log.d(TAG, "Query inventory was successful.");

				Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
				if (premiumPurchase != null
						&& verifyDeveloperPayload(premiumPurchase)) {
					// make it possible to disable the ads button
					mIsAdFreeUser = true;
					game.onAdFreeStatusChange(mIsAdFreeUser);
					// Store for login later
					storeAdFreePurchase();
				}
				if (inventory.getPurchase(SKU_POWERUPS) != null) {
					mHelper.consumeAsync(inventory.getPurchase(SKU_POWERUPS),
							consumeListener);
				}
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		};

		private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
			// Only logs; the count is raised in mPurchaseFinishedListener before consumeAsync is
			// called.
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (purchase.getSku().equals(SKU_POWERUPS)) {
					Log.i(this.getClass().getName(), "onConsumeFinished here");

				}
			}
		};

		// Callback for when a purchase is finished
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			// Stops if the helper was disposed, the purchase failed or the payload does not match
			// the SKU; otherwise thanks the user and grants the item.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: "
						+ purchase);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null)
					return;

				if (result.isFailure()) {
					Log.d(TAG, "Error purchasing: " + result);
					return;
				}
				if (!verifyDeveloperPayload(purchase)) {
					Log.d(TAG, "Error purchasing. Authenticity verification failed.");
					return;
				}

				Log.d(TAG, "Purchase successful.");

				if (purchase.getSku().equals(SKU_PREMIUM)) {
					Log.d(TAG,	"Purchase is premium upgrade. Congratulating user.");
					alert("Thank you for upgrading to premium!");
					changeToAdFreeVersion();
				} else if (purchase.getSku().equals(SKU_POWERUPS)) {
					Log.d(TAG, "Purchase is powerups. Congratulating user.");
					alert("Thank you for getting more powerups!");
					// Six power-ups are granted before the purchase is consumed.
					increaseNumberOfPowerUps(6);
					mHelper.consumeAsync(purchase, consumeListener);
				}
			}
		};


	
	
	@Override
	public void updateNumberOfPowersUpLeft(int numberOfPowerUpsLeft) {
		// Saves the game's count each time it reports a change.
		storeNumberOfPowerUps(numberOfPowerUpsLeft);
	}

	@Override
	public void showToast(final String text) {
		// Toasts are shown on the main thread, so the call is posted to its looper.
		Handler mainHandler = new Handler(this.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				alert(text);
			}
		});

	}

	@Override
	public void done() {
		// The review prompt is closed, so the flag is cleared and the held-back sign-in check
		// runs.
		isFeedbackDialogUp = false;
		showGPlusSignInDialog();
	}

	@Override
	public void onShufflePowerUp() {
		// Each power-up use sends an Analytics event in the PowerUp category; the two methods
		// below differ only in the action.
		Tracker t = ((QwApplication) getApplication())
				.getTracker(QwApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("PowerUp")
				.setAction("Shuffle").build());
	}

	@Override
	public void onMoreTimePowerUp() {
		Tracker t = ((QwApplication) getApplication())
				.getTracker(QwApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("PowerUp")
				.setAction("MoreTime").build());
	}

	@Override
	public void onWildcardPowerUp() {
		Tracker t = ((QwApplication) getApplication())
				.getTracker(QwApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("PowerUp")
				.setAction("Wildcard").build());
	}

	/**
	 * Clears only the in-memory flag; setWotdAchieved writes the stored one.
	 */
	private void resetWotdAchieved() {
		if (game != null) {
			game.setIsWotdAchieved(false);
		}
	}

	@Override
	public void setWotdAchieved(boolean achieved) {
		// Stores true or false as text, encrypted by Crypto together with the current word; game
		// must be set.
		String word = game.getWotd();
		Crypto crypto = new Crypto(this);
		String data = String.valueOf(achieved);
		String encrypt = crypto.getEncryptedValue(word, data);
		SharedPreferences sharedPref = getSharedPreferences("com.bravalia.quadword", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		prefEditor.putString(ACHIEVED_WOTD_PREF, encrypt);
		prefEditor.commit();
	}

	/**
	 * Returns true only when a stored value decrypts to true; a missing key gives false.
	 */
	private boolean getWotdAchieved() {
		boolean isAchieved = false;
		String word = game.getWotd();
		SharedPreferences sharedPref = getSharedPreferences(
				"com.bravalia.quadword", Context.MODE_PRIVATE);
		String data = sharedPref.getString(ACHIEVED_WOTD_PREF, "none");
		if (!data.equals("none")) {
			Crypto crypto = new Crypto(this);
			String decrypt = crypto.getDecryptedString(word, data);
			if (decrypt.equals("true")) {
				isAchieved = true;
			}
		}
		return isAchieved;
	}

}
