/*
 * A process-wide singleton that sets up the app's Weex runtime and sends tree metadata requests to
 * one of two resource downloaders. init prepares SpUtils and StoragePaths, then starts Weex with
 * the app's image, HTTP, WebSocket and JS-exception adapters, then registers the native modules.
 * request, requestSourceMeta, getMetaUrl and loadMeta each read the "load_new_meta" preference on
 * every call. When it is true they use ResourceDownloader, and otherwise LegacyResourceDownloader.
 * The shared treeUrl is the endpoint they pass on, and setTreeUrl changes it for later calls.
 */
package com.dd.engine.init;

import android.app.Application;
import android.content.Context;

import com.dd.engine.adapter.HttpAdapter;
import com.dd.engine.adapter.ImageAdapter;
import com.dd.engine.adapter.JsExceptionAdapter;
import com.dd.engine.adapter.WebSocketAdapterFactory;
import com.dd.engine.module.DDContactsModule;
import com.dd.engine.module.DDExternalAppModule;
import com.dd.engine.module.DDJsonPickModule;
import com.dd.engine.module.DDLoadMetaModule;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.module.DDLoadingModule;
import com.dd.engine.module.DDNetWorkModule;
import com.dd.engine.module.DDPageManagerModule;
import com.dd.engine.module.DDPhotoModule;
import com.dd.engine.module.DDQrcodeModule;
import com.dd.engine.module.DDShakeModule;
import com.dd.engine.module.DDStatusBarModule;
import com.dd.engine.module.DDSystemModule;
import com.dd.engine.module.DDSystemShareModule;
import com.dd.engine.module.DDTransitionModule;
import com.dd.engine.resource.LegacyResourceDownloader;
import com.dd.engine.resource.ResourceDownloader;
import com.dd.engine.utils.SpUtils;
import com.dd.engine.utils.StoragePaths;
import com.taobao.weex.DDGlobalEventModule;
import com.taobao.weex.DDNavigatorModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class EngineManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EngineManager instance;
    /**
     * Default tree endpoint used by request, requestSourceMeta and the legacy branch of loadMeta;
     * setTreeUrl replaces it. The system property make.tree.url, when set, takes its place.
     */
    private String treeUrl = System.getProperty("make.tree.url", "http://192.168.1.31:8080/api/tree");

    /**
     * The lock is taken only while instance is still null. The second check stops two racing
     * threads from each building an instance.
     */
    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * All registrations share one try block, so the first WXException skips every module after it
     * and is only printed.
     */
    private void registerModules() {
        try {
            WXSDKEngine.registerModule("loadResurceModule", DDLoadResurceModule.class);
            WXSDKEngine.registerModule("loadMetaModule", DDLoadMetaModule.class);
            WXSDKEngine.registerModule("transitionModule", DDTransitionModule.class);
            WXSDKEngine.registerModule("pageManagerModule", DDPageManagerModule.class);
            WXSDKEngine.registerModule("photoModule", DDPhotoModule.class);
            WXSDKEngine.registerModule("contactsModule", DDContactsModule.class);
            WXSDKEngine.registerModule("jsonPickModule", DDJsonPickModule.class);
            WXSDKEngine.registerModule("qrCodeModule", DDQrcodeModule.class);
            WXSDKEngine.registerModule("netWorkModule", DDNetWorkModule.class);
            WXSDKEngine.registerModule("externalAppModule", DDExternalAppModule.class);
            WXSDKEngine.registerModule("channel", DDGlobalEventModule.class);
            WXSDKEngine.registerModule("statusBarModule", DDStatusBarModule.class);
            WXSDKEngine.registerModule("systemModule", DDSystemModule.class);
            WXSDKEngine.registerModule("systemShareModule", DDSystemShareModule.class);
            WXSDKEngine.registerModule("jfLoadingModule", DDLoadingModule.class);
            // This goes through registerModule, which catches its own WXException, so a failure
            // here still lets navigator register.
            getInstance().registerModule("shakeModule", DDShakeModule.class);
            WXSDKEngine.registerModule("navigator", DDNavigatorModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized; calls already under way keep the URL they read.
     */
    public void setTreeUrl(String treeUrl) {
        this.treeUrl = treeUrl;
    }

    /**
     * The preference defaults to false, so the legacy downloader is used until "load_new_meta" is
     * stored as true.
     */
    public void request(EngineManager.MetaListener listener) {
        boolean isNewResourceLoader = SpUtils.getBoolean("load_new_meta", false);
        if (isNewResourceLoader) {
            ResourceDownloader.requestMeta(treeUrl, listener);
        } else {
            LegacyResourceDownloader.requestMeta(treeUrl, listener);
        }
    }

    /**
     * Same routing as request, but for the MetaCallback-based source-meta call.
     */
    public void requestSourceMeta(MetaCallback listener) {
        boolean isNewResourceLoader = SpUtils.getBoolean("load_new_meta", false);
        if (isNewResourceLoader) {
            ResourceDownloader.requestSourceMeta(treeUrl, listener);
        } else {
            LegacyResourceDownloader.requestSourceMeta(treeUrl, listener);
        }
    }

    /**
     * Passed unchanged to the chosen downloader's requestMeta.
     */
    public interface MetaListener {
        void finish(String json);

        void error(String error);
    }

    /**
     * Passed unchanged to requestSourceMeta and notifySourceMeta.
     */
    public interface MetaCallback {
        void success(String string);

        void failure(String error);
    }

    /**
     * SpUtils is set up first because the routing methods read their flag through it. Modules are
     * registered only after WXSDKEngine.initialize has run.
     */
    public void init(Application application, Context context) {
        SpUtils.init(application);
        StoragePaths.init(application);
        initWeex(application);
        registerModules();
    }

    private void initWeex(Application application) {
        WXSDKEngine.initialize(application,
                new InitConfig.Builder()
                        .setImgAdapter(new ImageAdapter())
                        .setJSExceptionAdapter(new JsExceptionAdapter())
                        .setHttpAdapter(new HttpAdapter())
                        .setWebSocketAdapterFactory(new WebSocketAdapterFactory())
                        .build()
        );
        this.configureDebug(false, "");
    }

    /**
     * A registration failure is printed and swallowed, so callers get no signal that the module is
     * missing.
     */
    public void registerModule(String moduleName, Class moduleClass) {
        try {
            WXSDKEngine.registerModule(moduleName, moduleClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private void configureDebug(boolean open, String host) {
        WXEnvironment.sDebugMode = open;
        WXEnvironment.sDebugWsUrl = "ws://" + host + ":8088/debugProxy/native";
    }

    /**
     * Components follow the same rule: a WXException is printed and not rethrown.
     */
    public void registerComponent(String name, Class componentClass) {
        try {
            WXSDKEngine.registerComponent(name, componentClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前 meta 数据
     */
    public String getMetaUrl() {
        boolean isNewResourceLoader = SpUtils.getBoolean("load_new_meta", false);
        if (isNewResourceLoader) {
            // The value returned is whichever downloader's getVersion the flag selects.
            return ResourceDownloader.getVersion();
        } else {
            return LegacyResourceDownloader.getVersion();
        }
    }

    /**
     * 新版加载器使用传入的已拉取的 meta 数据，旧版加载器仍请求 treeUrl
     */
    public void loadMeta(String url, MetaCallback listener) {
        // The new loader takes the argument as the fetched tree JSON. The legacy path always
        // requests treeUrl.
        boolean isNewResourceLoader = SpUtils.getBoolean("load_new_meta", false);
        if (isNewResourceLoader) {
            ResourceDownloader.notifySourceMeta(url, listener);
        } else {
            LegacyResourceDownloader.requestSourceMeta(treeUrl, listener);
        }
    }
}
