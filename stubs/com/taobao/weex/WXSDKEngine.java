/*
 * Stand-in for the Weex engine's entry point (com.taobao.weex is not served). It runs no
 * JavaScript: it keeps the module and component registries and the engine's configuration.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> modules = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> components = new ConcurrentHashMap<>();
    private static final Map<String, String> customOptions = new ConcurrentHashMap<>();
    private static IActivityNavBarSetter activityNavBarSetter;
    private static InitConfig config;

    /**
     * The application is ignored and nothing is started: only the config is kept for renderByUrl
     * to read. Weex instead sets up its engine and script framework here.
     */
    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
    }

    static InitConfig getConfig() {
        return config;
    }

    public static void registerModule(String name, Class<?> moduleClass) throws WXException {
        if (name == null || moduleClass == null || !WXModule.class.isAssignableFrom(moduleClass)) {
            throw new WXException("not a module: " + name + " " + moduleClass);
        }
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<?> componentClass) throws WXException {
        if (type == null || componentClass == null || !WXComponent.class.isAssignableFrom(componentClass)) {
            throw new WXException("not a component: " + type + " " + componentClass);
        }
        components.put(type, componentClass);
    }

    static Class<?> getModule(String name) {
        return modules.get(name);
    }

    static Class<?> getComponent(String type) {
        return components.get(type);
    }

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return activityNavBarSetter;
    }
}
