/*
 * Sets a vertical container as the content view, creates a Weex instance that reports back to this
 * activity, and forwards resume, pause and destroy to that instance. A page is drawn by calling
 * renderPage or renderPageByURL; the instance then hands its root view to onViewCreated, which
 * puts it in the container. Swipe-back handling and event-bus registration come from
 * SwipeBackActivity.
 */
package com.dd.engine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dd.engine.utils.KitkatViewGroup;
import com.dd.engine.utils.LogUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts one Weex instance: the page's view fills a KitkatViewGroup below the status bar, and the
 * activity's lifecycle is passed on to the instance.
 */
public class BaseWeexActivity extends SwipeBackActivity implements IWXRenderListener {

    private WXSDKInstance mInstance;
    private KitkatViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that SwipeBackActivity registers with the event bus, and
        // the container must exist before any render can deliver a view.
        super.onCreate(savedInstanceState);
        container = new KitkatViewGroup(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        createWeexInstance();
        mInstance.onActivityCreate();
    }

    /**
     * Replaces the current instance, destroying it, with a fresh one that reports to this page.
     */
    public void createWeexInstance() {
        // The old instance gets its destroy call before it is dropped. The new one shows nothing
        // until a render method is called.
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    /**
     * template is the page script itself, and url serves as both the first argument and the
     * bundleUrl option.
     */
    public void renderPage(String template, String url) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        mInstance.render(url, template, options, null);
    }

    public void renderPageByURL(String url) {
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        mInstance.renderByUrl(url, url, options, null);
    }

    public String getResourcesString(int id) {
        return getResources().getString(id);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first makes a new render or a new instance replace the old page view instead of
        // stacking under it.
        container.removeAllViews();
        container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtils.log("BaseWeexActivity", "render failed " + errCode + ": " + msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        mInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mInstance.onActivityPause();
    }

    @Override
    public void onDestroy() {
        // The instance is destroyed before super.onDestroy, which unregisters this activity from
        // the event bus.
        mInstance.onActivityDestroy();
        super.onDestroy();
    }
}
