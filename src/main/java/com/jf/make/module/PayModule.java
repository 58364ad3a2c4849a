/*
 * Starts Alipay and WeChat payments from Weex JS and returns the result to the callbackId kept in
 * a field. For Alipay, payV2 runs on a new thread and its result map is sent as an SDK_PAY_FLAG
 * message to mHandler, which turns resultStatus into success or failure. For WeChat, the module
 * registers with EventBus, WeChatUtil starts the payment, and the outcome arrives as a
 * MessageEvent in onEventBus. The module unregisters when the activity is destroyed.
 */
package com.jf.make.module;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dd.engine.module.DDBaseModule;
import com.jf.make.aliPay.PayResult;
import com.jf.make.wxapi.MessageEvent;
import com.jf.make.wxapi.WeChatUtil;
import com.taobao.weex.common.WXModuleAnno;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayModule extends DDBaseModule {

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Both payment flows share this field, and each call overwrites it, so any result goes to the
     * id of the most recent call.
     */
    String callbackId;

    @WXModuleAnno(runOnUIThread = true)
    public void aLiPay(String orderInfo, String callbackId) {
        Log.d("aLiPay", orderInfo.trim());
        this.callbackId = callbackId;
        Runnable payRunnable = new payRun(orderInfo.trim());
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    Map<String, Object> map;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String responseResult = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.d("responseResult", responseResult + "---" + resultStatus
                    );
                    // Only status "9000" counts as success; any other status, including null, is a
                    // failure, and the raw result string goes back in both cases.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callBackObject(CALL_BASCK_SUCCCESS, responseResult, callbackId);
                    } else {
                        callBackObject(CALL_BASCK_FAILURE, responseResult, callbackId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class payRun implements Runnable {

        String string;

        public payRun(String string) {
            this.string = string;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            // payV2 blocks until the payment ends, which is why it runs on payThread rather than
            // the UI thread.
            Map<String, String> result = alipay.payV2(string, true);
            Log.i("msp------", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result map goes back through the handler, since payThread ends right after this.
            mHandler.sendMessage(msg);
        }
    }

    private IWXAPI api;

    public interface wxCallBack {
        void resultCallBack(String result);
    }



    /**
     * Delivered on the main thread. ERR_OK is success and any other code is failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent event) {
        //判断返回结果
        if (event.getMessage().errCode == BaseResp.ErrCode.ERR_OK) {
            callBackObject(CALL_BASCK_SUCCCESS, "支付成功", callbackId);
        } else {
            callBackObject(CALL_BASCK_FAILURE, "支付失败", callbackId);
        }

    }

    //微信支付
    @WXModuleAnno(runOnUIThread = true)
    public void wechatPay(String wxPayData, String callbackId) {
        this.callbackId = callbackId;
        // 注册 EventBus 以接收微信支付结果
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new WeChatUtil(getContext(), new wxCallBack() {
            @Override
            public void resultCallBack(String result) {
                // The result argument is ignored: this callback only ever reports the
                // not-installed failure.
                callBackObject(CALL_BASCK_FAILURE, "未安装微信APP", callbackId);
            }
        }).wxPay(wxPayData);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The page is gone, so its results no longer reach this module.
        EventBus.getDefault().unregister(this);
    }
}
