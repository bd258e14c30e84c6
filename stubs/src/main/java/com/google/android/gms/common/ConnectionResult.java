package com.google.android.gms.common;

/** Stand-in for Google Play services (not served here): the result code that callers compare. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
