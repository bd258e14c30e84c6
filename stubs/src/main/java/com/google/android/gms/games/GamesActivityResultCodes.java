package com.google.android.gms.games;

/** Stand-in for Play Games (not served here): the result code that the games screens return. */
public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
