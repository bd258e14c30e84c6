package com.google.android.gms.games;

/** Stand-in for Play Games (not served here): a signed-in player. */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** The local player has no picture. */
    public String getIconImageUrl() {
        return null;
    }
}
