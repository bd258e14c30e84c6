package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' API client (not served here). Connecting signs the one local
 * player in; as with the real client, the answer comes later on the main looper.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks mCallbacks;
    private boolean mConnecting = false;
    private boolean mConnected = false;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        if (mConnected || mConnecting) return;
        mConnecting = true;
        mHandler.post(new Runnable() {
            public void run() {
                if (!mConnecting) return;
                mConnecting = false;
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
