package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services (not served here): the services always report available. */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
