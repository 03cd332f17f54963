// Stand-in for a payment SDK (none can be had here): answers unpaid unless a test has called setPaidForTest(true).
package com.pay.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayClient {

    public interface PayCallback {
        void onResult(boolean paid, String channelType, String tradeNo, String message);
    }

    private static volatile boolean paidForTest;

    /** Only for tests: whether the following payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void pay(Activity activity, final String orderNo, double amount, final PayCallback callback) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onResult(true, "stub", "T" + orderNo, "支付成功");
                } else {
                    callback.onResult(false, null, null, "未支付");
                }
            }
        });
    }
}
