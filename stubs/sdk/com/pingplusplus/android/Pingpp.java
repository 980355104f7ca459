/*
 * Stand-in for the Ping++ payment SDK's Pingpp: createPayment starts the stand-in PaymentActivity
 * for a result with requestCode REQUEST_CODE_PAYMENT, passing the charge as extra "charge". The
 * result comes back in the caller's onActivityResult (see PaymentActivity); it is never a payment.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
