/*
 * Opens a URL from script in whatever app handles ACTION_VIEW and reports success; a null or empty
 * URL does nothing and sends no callback.
 */
package com.jf.make.module;

import android.content.Intent;
import android.net.Uri;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.annotation.JSMethod;

public class UpGradeModule extends DDBaseModule {
    private String callbackId = "";

    @JSMethod(uiThread = false)
    public void jumpUrl(String url, String callBackId) {
        this.callbackId = callBackId;
        if (url != null && !"".equals(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
            callBackObject(CALL_BASCK_SUCCCESS, "", callbackId);
        }
    }
}
