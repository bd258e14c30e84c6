package com.dalvitra.dragontactics.prod.googleplus.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dalvitra.dragontactics.prod.PluginActivity;

/**
 * Signs the player in to Play Games: owns the API client, connects it on onStart and tells the
 * listener once connecting has finished. With the logout flag set, the player is signed out as
 * soon as the client connects instead. With mToReturnValue set, the activity is finished with
 * GOOGLE_PLAY_PURCHASE_STATE_SUCCESS or _ERROR as its result.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	static final String TAG = "GameHelper";

	public boolean mToReturnValue = false;

	private Activity mActivity;
	private GameHelperListener mListener;
	private GoogleApiClient mClient;
	private boolean mDebugLog = false;
	private boolean mLogout = false;

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d(TAG, message);
	}

	/** May be called once per helper; a second call throws IllegalStateException. */
	public void setup(GameHelperListener listener) {
		if (mClient != null) throw new IllegalStateException("GameHelper: setup called twice");
		mListener = listener;
		mClient = new GoogleApiClient(this);
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			debugLog("Google Play services unavailable");
			finish(false);
			return;
		}
		debugLog("connecting");
		mClient.connect();
	}

	public void onStop() {
		debugLog("stopping");
		mClient.disconnect();
	}

	public boolean isSignedIn() {
		return mClient != null && mClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public void signOut() {
		if (!isSignedIn()) return;
		Games.signOut(mClient);
		mClient.disconnect();
	}

	public void disconnect() {
		mClient.disconnect();
	}

	public void reconnectClient() {
		mClient.reconnect();
	}

	public void setLogout(boolean logout) {
		mLogout = logout;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("connected");
		if (mLogout) {
			mLogout = false;
			signOut();
			return;
		}
		finish(true);
	}

	private void finish(boolean signedIn) {
		if (signedIn) mListener.onSignInSucceeded();
		else mListener.onSignInFailed();
		if (mToReturnValue) {
			mActivity.setResult(signedIn ? PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_SUCCESS
					: PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_ERROR);
			mActivity.finish();
		}
	}
}
