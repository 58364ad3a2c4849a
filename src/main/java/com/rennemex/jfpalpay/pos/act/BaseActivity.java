package com.rennemex.jfpalpay.pos.act;

import android.app.Activity;
import android.content.Intent;

/**
 * The library's screens end with their result as the activity result: code, msg, result and the
 * host's reply bytes as response.
 */
public class BaseActivity extends Activity {

    protected void finishWithCode(String code, String msg) {
        finishWithResult(code, msg, "", null);
    }

    protected void finishWithResult(String code, String msg, String result, byte[] response) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("msg", msg);
        data.putExtra("result", result);
        data.putExtra("response", response);
        setResult(RESULT_OK, data);
        finish();
    }
}
