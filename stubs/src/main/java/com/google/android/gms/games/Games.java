// Stand-in for Google Play Games: the leaderboard and achievement screens are plain intents, and
// submitted scores and unlocked achievements are kept in memory. Every call needs a connected
// (signed-in) client, as the real one does.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class Leaderboards {
		public static final HashMap<String, Long> bestScores = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = bestScores.get(leaderboardId);
			// A score replaces the stored best only when it is higher, so every leaderboard here
			// ranks larger scores first, whatever order the real Play Games leaderboard is set to.
			if (best == null || score > best) bestScores.put(leaderboardId, score);
		}
	}

	public static final class Achievements {
		public static final HashSet<String> unlocked = new HashSet<String>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String achievementId) {
			checkConnected(client);
			unlocked.add(achievementId);
		}
	}
}
