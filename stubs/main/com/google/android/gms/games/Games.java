// Stand-in for Google Play Games' leaderboards: no games service here. MainActivity only calls
// these while the api client is connected, which the stand-in client never is.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			// An empty intent; the real one opens the leaderboard screen.
			return new Intent();
		}
	}
}
