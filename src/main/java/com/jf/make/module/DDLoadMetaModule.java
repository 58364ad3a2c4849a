/*
 * Lets Weex JS read the metadata held natively or refresh it, each time answering through
 * callBackObject with the given callbackId. Both methods move their work onto ExecutorUtils's
 * executor, so callbacks come from that thread or from the network and engine callbacks and not
 * from the UI thread. getSourceMeta picks one of two downloaders by the "load_new_meta" flag.
 * refreshSourceMeta checks "meta_from_post": when it is set, it fetches through
 * Request.appMateTree and feeds the response to EngineManager.loadMeta; otherwise it calls
 * EngineManager.requestSourceMeta.
 */
package com.jf.make.module;

import android.widget.Toast;

import com.dd.engine.init.EngineManager;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.resource.LegacyResourceDownloader;
import com.dd.engine.resource.ResourceDownloader;
import com.dd.engine.utils.ExecutorUtils;
import com.dd.engine.utils.LogUtils;
import com.dd.engine.utils.SpUtils;
import com.jf.make.http.JfMeteTreeCallback;
import com.jf.make.inside.Request;
import com.taobao.weex.annotation.JSMethod;

import okhttp3.Call;

/**
 * 获取并刷新元数据，作为调用 引擎处理元数据部分 的前端接口使用
 */

public class DDLoadMetaModule extends DDBaseModule {

    /**
     * 返回原生里已有的元数据
     */
    @JSMethod(uiThread = true)
    public void getSourceMeta(final String callbackId) {
        // The annotation runs the entry on the UI thread, and the executor moves the disk read off
        // it.
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 按开关选择元数据来源
                Object sourceData;
                // With "load_new_meta" unset or false, the legacy downloader's meta is read.
                if (SpUtils.getBoolean("load_new_meta", false)) {
                    sourceData = ResourceDownloader.loadMeta();
                } else {
                    sourceData = LegacyResourceDownloader.loadMeta();
                }
                callBackObject(CALL_BASCK_SUCCCESS, sourceData, callbackId);
            }
        });
    }


    /**
     * 此接口 目的是为了 刷新元数据并返回新数据
     */
    @JSMethod(uiThread = true)
    public void refreshSourceMeta(final String callbackId) {
        // This timestamp pairs with the success and failure logs in the callbacks to show how long
        // a refresh took.
        LogUtils.log("refreshSourceMeta start " + System.currentTimeMillis());
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 按开关选择通过 appMateTree 接口或引擎刷新元数据

                if (SpUtils.getBoolean("meta_from_post", false)) {
                    Request.appMateTree(getActivity(), new JfMeteTreeCallback<String>() {
                        @Override
                        public void onJfFailure(Call call, String code, String message) {
                            // On this path callbackId gets "1111" with the message, and a toast.
                            super.onJfFailure(call, code, message);
                            callBackObject(CALL_BASCK_FAILURE, message, callbackId);
                            LogUtils.log("appMateTree", "onJfFailure--" + message);
                            LogUtils.log("refreshSourceMeta callback failure " + System.currentTimeMillis());
                            // The failure callback may run off the UI thread, and a Toast has to
                            // be shown on it, so it is posted through runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "请检测网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onJfSuccess(Call call, String response) {
                            LogUtils.log("appMateTree", "onJfSuccess--" + response);
                            // The raw HTTP response is never returned to JS; the engine loads it
                            // and its result string is what the callback gets.
                            EngineManager.getInstance().loadMeta(response, new EngineManager.MetaCallback() {
                                @Override
                                public void failure(String result) {
                                    // A load failure after a good fetch reports failure without
                                    // the toast or the timing log.
                                    callBackObject(CALL_BASCK_FAILURE, result, callbackId);
                                }

                                @Override
                                public void success(String result) {
                                    callBackObject(CALL_BASCK_SUCCCESS, result, callbackId);
                                    LogUtils.log("refreshSourceMeta callback success " + System.currentTimeMillis());
                                }
                            });
                        }
                    });

                } else {

                    // This is the path when "meta_from_post" is unset or false.
                    EngineManager.getInstance().requestSourceMeta(new EngineManager.MetaCallback() {
                        @Override
                        public void failure(String result) {
                            callBackObject(CALL_BASCK_FAILURE, result, callbackId);
                            LogUtils.log("refreshSourceMeta callback failure " + System.currentTimeMillis());
                        }

                        @Override
                        public void success(String result) {
                            callBackObject(CALL_BASCK_SUCCCESS, result, callbackId);
                            LogUtils.log("refreshSourceMeta callback success " + System.currentTimeMillis());
                        }
                    });

                }
            }
        });
    }
}
