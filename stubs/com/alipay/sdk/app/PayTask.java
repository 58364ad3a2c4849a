/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk is not served; a billing service). It takes
 * no payment: every order is answered as not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "订单未支付");
        result.put("memo", "订单未支付");
        return result;
    }
}
