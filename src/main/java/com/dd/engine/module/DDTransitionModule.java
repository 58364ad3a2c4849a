/*
 * Opens a URL modally as a new activity for a Weex page and closes it again, reporting each
 * outcome through callBackObject. present reads the url field from a JSON string and checks the
 * shared static Uri list. If the Uri is not in the list, it records it, adds an http scheme when
 * none is given, and fires an ACTION_VIEW intent with a package-specific category and a bottom
 * slide animation. dismiss first offers params to the engine's nav bar setter and falls back to
 * finishing the hosting Activity. Entries leave the list through removeCacheUri or when present
 * fails.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.dd.engine.R;
import com.dd.engine.utils.LogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description 过渡页跳转
 */

public class DDTransitionModule extends DDBaseModule{

    private static final String TAG="DDTransitionModule";
    private static final String URL="url";

    private static final String INSTANCE_ID = "instanceId";

    // 缓存已打开的页面地址
    private static ArrayList<Uri> cachePresentUriList = new ArrayList<>();

    /**
     * Duplicates are not filtered here, since present calls isExistCacheUri before adding; a null
     * Uri is ignored.
     */
    public static void addCacheUri(Uri uri)
    {
        if (uri != null)
        {
            cachePresentUriList.add(uri);
        }
    }

    public static ArrayList<Uri> getCacheUri()
    {
        return cachePresentUriList;
    }

    private static boolean isExistCacheUri(Uri uri)
    {
        if (uri != null)
        {
            return cachePresentUriList.contains(uri);
        }
        return false;
    }

    public static void removeCacheUri(Uri uri)
    {
        if (uri != null)
        {
            cachePresentUriList.remove(uri);
        }
    }

    /**
     * 只做模态窗口的消息，要用push调push
     */
    @WXModuleAnno
    public synchronized void present(String params, String callbackId) {
        // With empty params, or a url that is missing or empty, no callback is invoked at all.
        if (!TextUtils.isEmpty(params)) {
            try {
                String uri = new JSONObject(params).optString(URL, "");
                Log.d("response>>>",uri);

                if (!TextUtils.isEmpty(uri)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
                        StrictMode.setVmPolicy(vmPolicy);
                    }
                    Uri realUri = Uri.parse(uri);
                    // The list stores the Uri parsed from the raw string, before any http prefix
                    // is added below, so later lookups and removals must use that same form.
                    boolean isExist = isExistCacheUri(realUri);
                    LogUtils.d(TAG, "present time:" + System.currentTimeMillis() + " url:" + realUri + " isExist:" + isExist);
                    // A URL that is already open reports success without starting a second
                    // activity.
                    if (isExist) {
                        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
                        return;
                    }
                    addCacheUri(realUri);
                    String scheme = realUri.getScheme();
                    Uri.Builder builder = realUri.buildUpon();
                    if (TextUtils.isEmpty(scheme)) {
                        builder = Uri.parse("http://" + uri).buildUpon();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                    // Intent resolution requires every category to match, so only activities whose
                    // filter declares "<package>.android.intent.category.DDWEEX" can receive this
                    // intent.
                    intent.addCategory(mWXSDKInstance.getContext().getPackageName() + ".android.intent.category.DDWEEX");
                    // The calling instance id and a fixed "Transition"="login" extra travel with
                    // the intent for the opened page to read.
                    intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
                    intent.putExtra("Transition", "login");

                    mWXSDKInstance.getContext().startActivity(intent);
                    ((Activity) mWXSDKInstance.getContext()).overridePendingTransition(R.anim.weex_push_bottom_in, R.anim.weex_push_bottom_out);
                    callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
                }

            } catch (Exception e) {
                WXLogUtils.eTag(TAG, e);
                // Any failure empties the whole URL list, not only this entry, and then reports
                // failure.
                getCacheUri().clear();
                callBackObject(CALL_BASCK_FAILURE, null, callbackId);
            }

        }
    }
    @WXModuleAnno
    public void dismiss(String params, String callbackId) {

        // A true result from pop means the nav bar setter handled the close, so the Activity is
        // left running.
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().pop(params)) {
             callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
            LogUtils.d(TAG, "dismiss pop");
        }else if (mWXSDKInstance.getContext() instanceof Activity) {
            // Success is reported before finish; when pop declines and the context is not an
            // Activity, no callback is sent.
            callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
            ((Activity) mWXSDKInstance.getContext()).finish();
            LogUtils.d(TAG, "dismiss finish");
        }
    }
}
