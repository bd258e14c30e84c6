package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play in-app billing (no store is here). Setup finishes later on the main
 * looper; a purchase flow starts the store's purchase Intent for result and, as no store answers
 * here, answers unpaid on its own. Only a result handed to handleActivityResult with RESULT_OK and
 * RESPONSE_CODE 0 before that is paid. No signature is checked against the key.
 */
public class IabHelper {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public interface OnSetupFinishedListener {
        void onSetupFinished();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode;
    private String mSku;
    private OnPurchaseFinishedListener mPurchaseListener;

    public IabHelper(String base64PublicKey) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished();
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
            OnPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mSku = sku;
        mPurchaseListener = listener;
        activity.startActivityForResult(
                new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku), requestCode);
        mHandler.post(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
        });
    }

    /** Returns whether the result answered the pending purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        listener.onPurchaseFinished(mSku, resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(RESPONSE_CODE, -1) == BILLING_RESPONSE_RESULT_OK);
        return true;
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
