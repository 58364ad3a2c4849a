/*
 * Resolves a resource key to a path on a background executor, through ResourceDownloader or
 * LegacyResourceDownloader. The choice is made on each call by the "load_new_meta" preference,
 * with legacy as the default. getRoutePath answers a Weex callback: finish becomes the success
 * code with the path, and error becomes the failure code with the message.
 * getRoutePathForDebugRefreshPage is static, needs no module instance, and hands both outcomes to
 * the caller's listener.
 */
package com.dd.engine.module;

import com.dd.engine.resource.LegacyResourceDownloader;
import com.dd.engine.resource.ResourceDownloader;
import com.dd.engine.utils.ExecutorUtils;
import com.dd.engine.utils.SpUtils;
import com.taobao.weex.common.WXModuleAnno;

public class DDLoadResurceModule extends DDBaseModule {

    /**
     * The wrapping listeners only forward, so the caller's listener gets exactly what the chosen
     * downloader reports, on whatever thread it reports it.
     */
    public static void getRoutePathForDebugRefreshPage(final String key,final OnLoadResourceListener onLoadResourceListener){
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Same key as DDLoadMetaModule, so metadata and resource loading switch downloader
                // together.
                if(SpUtils.getBoolean("load_new_meta",false)){
                    ResourceDownloader.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            onLoadResourceListener.finish(path);
                        }

                        @Override
                        public void error(String message) {
                            onLoadResourceListener.error(message);
                        }
                    });
                }else {
                    LegacyResourceDownloader.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            onLoadResourceListener.finish(path);
                        }

                        @Override
                        public void error(String message) {
                            onLoadResourceListener.error(message);
                        }
                    });
                }
            }
        });
    }

    @WXModuleAnno(runOnUIThread = false)
    public void getRoutePath(final String key, final String callbackId) {
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(SpUtils.getBoolean("load_new_meta",false)){
                    ResourceDownloader.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            callBackObject(CALL_BASCK_SUCCCESS, path, callbackId);
                        }

                        @Override
                        public void error(String message) {
                            callBackObject(CALL_BASCK_FAILURE, message, callbackId);
                        }
                    });
                }else {
                    LegacyResourceDownloader.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            callBackObject(CALL_BASCK_SUCCCESS, path, callbackId);
                        }

                        @Override
                        public void error(String message) {
                            callBackObject(CALL_BASCK_FAILURE, message, callbackId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Callback contract for both downloaders' loadResource: finish carries the resolved path,
     * error a message.
     */
    public interface OnLoadResourceListener{
        void finish(String path);
        void error(String msg);
    }
}
