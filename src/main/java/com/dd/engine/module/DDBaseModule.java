/*
 * Shared base for the Weex modules. It returns results to a JavaScript callback id through
 * WXBridgeManager, either wrapped in a CallBackWebData with a status code or as the raw object.
 * Helpers reach the Weex instance's context for activities, resources and toasts. The
 * startActivity overloads all funnel into the three-argument version.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dd.engine.bean.CallBackWebData;
import com.dd.engine.utils.LogUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

public class DDBaseModule extends WXModule {

    private static final String BUNDLE_TAG = "DDBaseModuleBundle";

    /**
     * Status codes placed in CallBackWebData: "0000" for success, "1111" for failure.
     */
    public static final String CALL_BASCK_SUCCCESS = "0000";

    public static final String CALL_BASCK_FAILURE = "1111";

    /**
     * Built from the runtime subclass, so log lines carry the concrete module's name.
     */
    protected final String TAG = getClass().getSimpleName().replace(".class", "");

    /**
     * Always sends, even when data is null, because the code is wrapped around it.
     */
    public void callBackObject(String  code,Object data, String callbackId) {
        CallBackWebData object = new CallBackWebData();
        object.setCode(code);
        object.setData(data);
        LogUtils.log(TAG,"callBackObject: " + object.toString());
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, object, false);
    }

    public void callBackObject(Object data, String callbackId) {
        // Null data sends nothing, so the JavaScript callback is never invoked.
        if (data != null){
            LogUtils.log(TAG,"callBackObject: " + data.toString());
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, data, false);
        }
    }

    public Activity getActivity() {
        // Needs the Weex instance to hold an Activity context; any other context fails the cast.
        return (Activity) mWXSDKInstance.getContext();
    }

    public Context getApplicationContext() {
        return mWXSDKInstance.getContext().getApplicationContext();
    }

    public Context getContext() {
        return mWXSDKInstance.getContext();
    }

    public String getInstanceId() {
        return mWXSDKInstance.getInstanceId();
    }

    public String getResourceString(int id) {
        return mWXSDKInstance.getContext().getResources().getString(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startActivity(Class clz) {
        startActivity(clz, false);
    }

    public void startActivityForResult(Class clz, Bundle bundle, int requestCode, boolean isFinish) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            // The whole bundle goes in as one extra under BUNDLE_TAG, so the started activity must
            // read that key to get it.
            intent.putExtra(BUNDLE_TAG, bundle);
        }
        getActivity().startActivityForResult(intent, requestCode);
        // With isFinish the hosting activity finishes right after the launch.
        if (isFinish) {
            getActivity().finish();
        }
    }

    public void toast(String str) {
        // Appending "" turns a null message into the text "null".
        Toast.makeText(mWXSDKInstance.getContext(), str + "", Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class clz, Bundle bundle) {
        startActivity(clz, bundle, false);
    }

    public void startActivity(Class clz, boolean isFinish) {
        startActivity(clz, null, isFinish);
    }

    public void toast(int id) {
        Toast.makeText(mWXSDKInstance.getContext(), mWXSDKInstance.getContext().getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class clz, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtra(BUNDLE_TAG, bundle);
        }
        getActivity().startActivity(intent);
        if (isFinish) {
            getActivity().finish();
        }
    }
}
