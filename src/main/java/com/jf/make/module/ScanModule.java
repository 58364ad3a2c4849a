/*
 * Opens ScanActivity with the parsed ScanBean and returns its outcome to the script through an
 * EventBus ScanEvent. scanQrCode stores the callback id and registers this module before starting
 * the activity, so the event posted later has a subscriber. The registration is dropped when the
 * host activity is destroyed.
 */
package com.jf.make.module;

import android.content.Intent;
import android.os.Bundle;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.JsonUtils;
import com.jf.make.activity.ScanActivity;
import com.jf.make.bean.ScanBean;
import com.jf.make.bean.ScanEvent;
import com.taobao.weex.annotation.JSMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanModule extends DDBaseModule {

    /**
     * Id of the latest scanQrCode call; every incoming event answers this id.
     */
    String callbackId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ScanEvent messageEvent) {
        // Only the message "扫描超时" is reported as a failure; any other message is passed on as
        // success.
        if (messageEvent.getMessage().equals("扫描超时")) {
            callBackObject(CALL_BASCK_FAILURE, messageEvent.getMessage(), callbackId);
        } else {
            callBackObject(CALL_BASCK_SUCCCESS, messageEvent.getMessage(), callbackId);
        }

    }

    @JSMethod(uiThread = true)
    public void scanQrCode(String msg, String callBack) {
        this.callbackId = callBack;
        ScanBean scanBean = JsonUtils.fromJson(msg, ScanBean.class);
            // The isRegistered check lets repeated scans run, since EventBus throws when the same
            // subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        Intent intent = new Intent(mWXSDKInstance.getContext(), ScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("scanBean", scanBean);
            intent.putExtras(bundle);
            mWXSDKInstance.getContext().startActivity(intent);

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The page is gone, so its results no longer reach this module.
        EventBus.getDefault().unregister(this);
    }
}
