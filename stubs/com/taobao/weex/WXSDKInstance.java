/*
 * Stand-in for the Weex engine's page instance (com.taobao.weex is not served). It runs no
 * JavaScript: a rendered page is shown as its bundle's text. callModule stands for the page
 * calling a registered module by name, and the answers of WXBridgeManager.callback are kept here
 * so a caller can read what the page would receive.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

    private final String instanceId = String.valueOf(nextId.getAndIncrement());
    private final Context context;
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final Map<String, Object> answers = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Map<String, Object> events = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
        instances.put(instanceId, this);
    }

    public static WXSDKInstance get(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /**
     * pageName, options and jsonInitData are ignored, and the template is only shown as text. In
     * the engine, the init data reaches the page's script.
     */
    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderListener == null) {
                    return;
                }
                if (template == null || template.isEmpty()) {
                    renderListener.onException(WXSDKInstance.this, "-1002", "empty bundle");
                    return;
                }
                TextView view = new TextView(context);
                view.setBackgroundColor(Color.WHITE);
                view.setTextColor(Color.DKGRAY);
                view.setText(template);
                renderListener.onViewCreated(WXSDKInstance.this, view);
                // The view has not been laid out yet, so the width and height passed here are 0,
                // whereas the engine reports the rendered page's size.
                renderListener.onRenderSuccess(WXSDKInstance.this, view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Fetches the bundle through the configured http adapter, as the engine does, then renders it.
     */
    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData) {
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        IWXHttpAdapter adapter = WXSDKEngine.getConfig().getHttpAdapter();
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpFinish(final WXResponse response) {
                if ("200".equals(response.statusCode) && response.originalData != null) {
                    render(pageName, new String(response.originalData, StandardCharsets.UTF_8), options, jsonInitData);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (renderListener != null) {
                            renderListener.onException(WXSDKInstance.this, "wx_network_error", response.statusCode + " " + response.errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * The page calling module.method(args): one module object per page and name, kept for the
     * page's life. Only methods marked @JSMethod or @WXModuleAnno can be called.
     */
    public Object callModule(String name, String method, Object... args) throws Exception {
        WXModule module;
        synchronized (modules) {
            module = modules.get(name);
            if (module == null) {
                Class<?> moduleClass = WXSDKEngine.getModule(name);
                if (moduleClass == null) {
                    throw new IllegalArgumentException("no module registered as " + name);
                }
                module = (WXModule) moduleClass.newInstance();
                module.mWXSDKInstance = this;
                modules.put(name, module);
            }
        }
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && (m.isAnnotationPresent(JSMethod.class) || m.isAnnotationPresent(WXModuleAnno.class))) {
                try {
                    return m.invoke(module, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    /**
     * The page creating one of its elements: the component registered as type, its view made and
     * each attribute set through its @WXComponentProp setter.
     */
    public WXComponent<?> createComponent(String type, Map<String, Object> attrs) throws Exception {
        Class<?> componentClass = WXSDKEngine.getComponent(type);
        if (componentClass == null) {
            throw new IllegalArgumentException("no component registered as " + type);
        }
        WXComponent<?> component = (WXComponent<?>) componentClass.getConstructor(WXSDKInstance.class).newInstance(this);
        component.getHostView();
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            for (Method m : componentClass.getMethods()) {
                WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
                if (prop != null && prop.name().equals(attr.getKey())) {
                    m.invoke(component, attr.getValue());
                }
            }
        }
        return component;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        events.put(type, params);
    }

    /**
     * What the page last got with an event of this type, or null before any.
     */
    public Object getFiredEvent(String type) {
        return events.get(type);
    }

    public void answer(String callbackId, Object data) {
        answers.put(callbackId, data);
    }

    /**
     * What the page's callback was last answered with, or null before any answer.
     */
    public Object getCallbackAnswer(String callbackId) {
        return answers.get(callbackId);
    }

    private ArrayList<WXModule> modules() {
        synchronized (modules) {
            return new ArrayList<>(modules.values());
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
        for (WXModule m : modules()) m.onActivityResume();
    }

    public void onActivityPause() {
        for (WXModule m : modules()) m.onActivityPause();
    }

    public void onActivityDestroy() {
        for (WXModule m : modules()) m.onActivityDestroy();
        instances.remove(instanceId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule m : modules()) m.onActivityResult(requestCode, resultCode, data);
    }
}
