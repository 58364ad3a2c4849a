/*
 * Wraps the WeChat open SDK for login authorization, payment and sharing images or web pages. Each
 * constructor checks whether the WeChat package is installed. Only if it is does it create and
 * register the api handle; otherwise it reports the missing app by toast or through the pay
 * callback. The login and share methods check installation again before calling api.sendReq. Share
 * requests get a timestamped transaction id and a JPEG thumbnail from the private helpers.
 */
package com.jf.make.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jf.make.bean.ShareEvent;
import com.jf.make.bean.WxPayBean;
import com.jf.make.module.PayModule;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信工具类
 */
public class WeChatUtil {

    private Context context;
    private IWXAPI api;

    public WeChatUtil(Context context){
        this.context = context;
        if (isWebchatAvaliable()) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }else{
            Toast.makeText(context,"未安装微信APP",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same setup as the Context-only constructor, but the missing-app message goes to the
     * caller's callback instead of a toast, so no UI is shown here.
     */
    public WeChatUtil(Context context, PayModule.wxCallBack callBack){
        this.context = context;
        if (isWebchatAvaliable()) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }else{
            callBack.resultCallBack("未安装微信APP");
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory; a failure while closing the in-memory
     * stream is only printed, and the bytes are still returned.
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a request id from the type followed by the current millisecond count, so "img" gives
     * "img" plus the digits; a null type gives the digits alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Detects WeChat by asking the package manager for its package info; any exception, including
     * package-not-found, counts as not installed.
     */
    private boolean isWebchatAvaliable() {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public IWXAPI getApi() {
        return api;
    }

    /**
     * 获取微信用户基本信息
     */
    public void getWXWUserInfo(String state){
        // Does nothing when WeChat is absent; otherwise the state value is sent with the request
        // unchanged.
        if(!isWebchatAvaliable()){
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * 微信支付
     * @param str 支付参数的JSON字符串
     */
    public void wxPay(String str) {
        PayReq request = new PayReq();
        // Parses the JSON payment parameters and copies them field by field into the SDK request;
        // the prepay id is read from the bean's payUrl field.
        WxPayBean strBean = new Gson().fromJson(str, WxPayBean.class);
        request.appId = strBean.getAppid();
        request.partnerId = strBean.getPartnerid();
        request.prepayId = strBean.getPayUrl();
        request.nonceStr = strBean.getNoncestr();
        request.timeStamp = strBean.getTimestamp();
        request.packageValue = strBean.getWxPackage();
        request.sign = strBean.getSign();
        api.sendReq(request);
    }

    /**
     * 分享图片至微信
     * @param flag {@link SendMessageToWX.Req#WXSceneSession} or {@link SendMessageToWX.Req#WXSceneTimeline}
     */
    public void wxSharePic(int flag, Bitmap bitmap) {
        if(!isWebchatAvaliable()){
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage(imgObj);

        // The thumbnail is forced to 59 by 100 pixels whatever the source's aspect ratio, then
        // JPEG-encoded.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 59, 100, true);
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        req.scene = flag;
        api.sendReq(req);
    }

    /**
     * 分享微页面至微信
     */
    public void wxShareUrl(int flag, ShareWechat shareWechatBean, Bitmap bitmap) {
        if(!isWebchatAvaliable()){
            return;
        }
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareWechatBean.getLink();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareWechatBean.getTitle();
            msg.description = shareWechatBean.getDesc();
            // Here the thumbnail is forced to 50 by 50 pixels.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            msg.thumbData = bmpToByteArray(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        } catch (Exception e) {
            // Any failure while building or sending the share, such as a null bean or bitmap, is
            // reported as a failed ShareEvent on the default EventBus instead of being thrown.
            EventBus.getDefault().post(new ShareEvent(false));
        }
    }
}
