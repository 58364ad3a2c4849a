package com.taobao.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONObject;

/**
 * "navigator": push opens the url's page through this app's DDWEEX category; pop closes the
 * calling page.
 */
public class DDNavigatorModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = true)
    public void push(String params, String callbackId) {
        String url = "";
        try {
            // Malformed JSON and a missing url both end as the empty string, which is answered as
            // failure below.
            url = new JSONObject(params).optString("url", "");
        } catch (Exception e) {
            url = "";
        }
        if (TextUtils.isEmpty(url)) {
            callBackObject(CALL_BASCK_FAILURE, null, callbackId);
            return;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The category is built from the running app's package, so only activities declaring that
        // exact category can take the intent.
        intent.addCategory(getContext().getPackageName() + ".android.intent.category.DDWEEX");
        getContext().startActivity(intent);
        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void pop(String params, String callbackId) {
        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
        getActivity().finish();
    }
}
