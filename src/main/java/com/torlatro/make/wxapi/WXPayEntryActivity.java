/*
 * Receives WeChat payment responses: the launching Intent goes to IWXAPI.handleIntent, which calls
 * onResp on this handler. onResp logs the result, posts it on the EventBus and closes the
 * activity.
 */
package com.torlatro.make.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.jf.make.wxapi.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    private String tag = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Must follow createWXAPI, since api is null before that.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest Intent, not the one that first started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(final BaseReq req) {
    }

    @Override
    public void onResp(final BaseResp resp) {

        Log.d(tag, "onPayFinish, errCode = " + resp.errCode);
        // Hand the payment result to subscribers on the event bus
        EventBus.getDefault().post(new MessageEvent(resp));
        // Closes the activity once the result has been posted, so it does not stay on screen.
        finish();
    }

}
