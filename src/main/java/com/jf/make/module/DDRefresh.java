/*
 * Weex module that reloads the page, which needs an AppWeexActivity host and sends no callback, or
 * closes all activities above the root and reports success with null data.
 */
package com.jf.make.module;

import com.dd.engine.activity.ActivityStack;
import com.dd.engine.module.DDBaseModule;
import com.jf.make.activity.AppWeexActivity;
import com.taobao.weex.common.WXModuleAnno;

public class DDRefresh extends DDBaseModule {

    /*
    刷新当前页面
     */
    @WXModuleAnno(runOnUIThread = true)
    public void refreshPage(String callbackId) {
        ((AppWeexActivity)getActivity()).refreshPage();
    }

    @WXModuleAnno(runOnUIThread = true)
    public void resetPage(String callbackId) {
        ActivityStack.finishAllAboveRoot();
        callBackObject(CALL_BASCK_SUCCCESS,null,callbackId);
    }
}
