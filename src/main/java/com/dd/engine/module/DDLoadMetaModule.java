/*
 * Weex module for resource metadata. getSourceMeta reads it on a background executor, choosing
 * ResourceDownloader or LegacyResourceDownloader by the "load_new_meta" preference.
 * refreshSourceMeta asks EngineManager to request it again, mapping that request's failure and
 * success to the matching codes.
 */
package com.dd.engine.module;

import com.dd.engine.init.EngineManager;
import com.dd.engine.resource.LegacyResourceDownloader;
import com.dd.engine.resource.ResourceDownloader;
import com.dd.engine.utils.ExecutorUtils;
import com.dd.engine.utils.SpUtils;
import com.taobao.weex.common.WXModuleAnno;

public class DDLoadMetaModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = false)
    public void getSourceMeta(final String callbackId) {
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // Read on every call and false by default, so the legacy downloader is used until
                // the preference is set.
                if(SpUtils.getBoolean("load_new_meta",false)){
                    result = ResourceDownloader.loadMeta();
                }else {
                    result = LegacyResourceDownloader.loadMeta();
                }
                // Reported as success whatever loadMeta returned, including null, because the
                // coded overload always sends.
                callBackObject(CALL_BASCK_SUCCCESS, result, callbackId);
            }
        });
    }

    @WXModuleAnno(runOnUIThread = false)
    public void refreshSourceMeta(final String callbackId) {
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EngineManager.getInstance().requestSourceMeta(new EngineManager.MetaCallback() {
                    @Override
                    public void failure(String message) {
                        callBackObject(CALL_BASCK_FAILURE, message, callbackId);
                    }

                    @Override
                    public void success(String message) {
                        callBackObject(CALL_BASCK_SUCCCESS, message, callbackId);
                    }
                });
            }
        });
    }
}
