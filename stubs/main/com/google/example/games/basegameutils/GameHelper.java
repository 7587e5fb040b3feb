// Stand-in for the Play Games sign-in helper (basegameutils' GameHelper): there is no sign-in
// service here, so a sign-in the user starts is refused and the listener hears onSignInFailed.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Does nothing; the real helper connects here and tells the listener whether sign-in worked.
	 */
	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void beginUserInitiatedSignIn() {
		if (listener != null) {
			listener.onSignInFailed();
		}
	}
}
