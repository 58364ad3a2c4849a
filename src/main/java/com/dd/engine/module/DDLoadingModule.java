/*
 * Shows and hides a shared loading indicator through LoadingUtils, answering success right after
 * each request. It also hides the indicator whenever the hosting activity pauses or is destroyed.
 */
package com.dd.engine.module;

import com.dd.engine.utils.LoadingUtils;
import com.dd.engine.utils.LogUtils;
import com.taobao.weex.common.WXModuleAnno;

public class DDLoadingModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = false)
    public void show(String desc, String callbackId) {
        LoadingUtils.show(getActivity(), desc);
        // Success, with an empty string as data, is sent right after the request without waiting
        // for the indicator to appear.
        callBackObject(CALL_BASCK_SUCCCESS, "", callbackId);
        LogUtils.log(TAG,"show loading");
    }

    @WXModuleAnno(runOnUIThread = false)
    public void dismiss(String callbackId) {
        LoadingUtils.dismiss();
        callBackObject(CALL_BASCK_SUCCCESS, "", callbackId);
        LogUtils.log(TAG,"dismiss loading");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LoadingUtils.dismiss();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        LoadingUtils.dismiss();
    }
}
