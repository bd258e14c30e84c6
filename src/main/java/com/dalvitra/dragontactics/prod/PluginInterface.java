package com.dalvitra.dragontactics.prod;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.unity3d.player.UnityPlayer;

/**
 * In-app billing for PluginActivity: sells dragon gems through Google Play and tells Unity
 * "Main Camera.GooglePurchaseResult" with "sku||state", state being a GOOGLE_PLAY_PURCHASE_STATE_*.
 */
public class PluginInterface {
	static final int RC_PURCHASE = 10001;

	private PluginActivity mActivity;
	private PluginActivity.Callback mCallback;
	private IabHelper mHelper;

	public PluginInterface(PluginActivity activity, String base64EncodedPublicKey) {
		this(activity, base64EncodedPublicKey, null);
	}

	/**
	 * Setup answers later on the main looper, so the callback's purchase runs once the caller
	 * holds this PluginInterface.
	 */
	public PluginInterface(PluginActivity activity, String base64EncodedPublicKey, PluginActivity.Callback callback) {
		mActivity = activity;
		mCallback = callback;
		mHelper = new IabHelper(base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
			public void onSetupFinished() {
				Log.d(PluginActivity.TAG, "In-app billing set up.");
				if (mCallback != null) mCallback.doPurchase();
			}
		});
	}

	public void setCallback(PluginActivity.Callback callback) {
		mCallback = callback;
	}

	public void onBuyDragonGemsOffer(String sku) {
		mHelper.launchPurchaseFlow(mActivity, sku, RC_PURCHASE, new IabHelper.OnPurchaseFinishedListener() {
			public void onPurchaseFinished(String sku, boolean paid) {
				Log.d(PluginActivity.TAG, "Purchase of " + sku + " finished, paid: " + paid);
				int state = paid ? PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_SUCCESS : PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_ERROR;
				UnityPlayer.UnitySendMessage("Main Camera", "GooglePurchaseResult", sku + "||" + state);
			}
		});
	}

	/** Returns whether billing handled the result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void destroy() {
		mHelper.dispose();
	}
}
