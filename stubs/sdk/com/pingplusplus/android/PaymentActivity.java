/*
 * Stand-in for the Ping++ payment SDK's payment screen. No payment is made: in onCreate it
 * finishes with RESULT_OK and extra "pay_result":
 *  - "fail", with "error_msg" = "invalid_charge" and "extra_msg", when the charge extra cannot be
 *    read as a JSON object;
 *  - otherwise testResult when set, else "cancel".
 * testResult is the test hook: this stand-in never sets it (default null), so it never answers
 * "success" by itself; only test code may set it (e.g. to "success") and must reset it.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "charge";

    /** Test hook only: the "pay_result" answered for a readable charge; null means "cancel". */
    public static String testResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            result.putExtra("pay_result", testResult != null ? testResult : "cancel");
        } catch (JSONException e) {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "invalid_charge");
            result.putExtra("extra_msg", "charge is not a JSON object");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
