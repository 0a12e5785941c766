/*
 * Stand-in for the payment service: no payment server is reached and every order answers unpaid,
 * unless a test's own call to payNextOrder lets the next order complete.
 */
package org.cocos2dx.thirdparty;

import android.app.Activity;

public class ThirdPay {
    public enum PayEnum {
        IPPO
    }

    public interface OnPayListener {
        void onCancel(PayEnum tPayType);

        void onComplete(PayEnum tPayType, int i, String str);

        void onError(PayEnum tPayType, String errCode);
    }

    private static final ThirdPay instance = new ThirdPay();
    private String publicKey;
    private boolean payNext;

    public static ThirdPay getInstance() {
        return instance;
    }

    /** Nothing to set up: no service is reached. */
    public void init(Activity activity) {
    }

    /** Keeps the public key; false for an empty one. */
    public boolean initIppoPayWithPublicKey(String publicKey, boolean isDebug) {
        if (publicKey == null || publicKey.isEmpty()) {
            return false;
        }
        this.publicKey = publicKey;
        return true;
    }

    public String getPayVersion() {
        return "stand-in 1.0";
    }

    public void payNextOrder() {
        payNext = true;
    }

    public void SendIPPOOrder(String serverUrl, String orderInfo, boolean isDebug, OnPayListener listener) {
        if (publicKey == null) {
            listener.onError(PayEnum.IPPO, "not initialised");
        } else if (payNext) {
            payNext = false;
            listener.onComplete(PayEnum.IPPO, 0, orderInfo);
        } else {
            listener.onCancel(PayEnum.IPPO);
        }
    }
}
