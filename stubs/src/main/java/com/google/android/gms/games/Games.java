package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games API (play-services-games is not served here). A connected client is
 * the one local player signed in; a submitted score or unlocked achievement is logged under the
 * tag "Games"; the leaderboard and achievement screens are Intents for the caller to start.
 * Every call needs a connected client, else it throws SecurityException.
 */
public final class Games {
    public static final String TAG = "Games";
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    public static void signOut(GoogleApiClient client) {
        checkSignedIn(client);
        Log.i(TAG, "signed out");
    }

    public static class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkSignedIn(client);
            Log.i(TAG, "score " + score + " submitted to " + leaderboardId);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkSignedIn(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboard_id", leaderboardId);
        }
    }

    public static class AchievementsApi {
        public void unlockImmediate(GoogleApiClient client, String achievementId) {
            checkSignedIn(client);
            Log.i(TAG, "achievement " + achievementId + " unlocked");
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkSignedIn(client);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            checkSignedIn(client);
            return new Player("local-player", "Local Player");
        }
    }

    private static void checkSignedIn(GoogleApiClient client) {
        if (client == null || !client.isConnected()) throw new SecurityException("Not signed in");
    }
}
