/*
 * Stand-in for the Ping++ payment SDK's payment screen. No payment is made: in onCreate it
 * finishes with RESULT_OK and extra "pay_result":
 *  - "fail", with "error_msg" = "invalid_charge" and "extra_msg", when the charge extra cannot be
 *    read as a JSON object;
 *  - otherwise "cancel": a billing stand-in never answers that a payment was made.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            result.putExtra("pay_result", "cancel");
        } catch (JSONException e) {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "invalid_charge");
            result.putExtra("extra_msg", "charge is not a JSON object");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
