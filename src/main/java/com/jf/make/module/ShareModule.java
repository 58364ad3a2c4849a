/*
 * Shares a link card to WeChat, either to the timeline or to a chat. After confirming WeChat is
 * installed, each entry point stores the callback id, registers for ShareEvent and parses the JSON
 * into ShareWechat. It then loads the logo as a bitmap with Glide. When the image is ready, it
 * passes the bean and bitmap to WeChatUtil.wxShareUrl with the chosen scene. The share outcome
 * arrives later as a ShareEvent, which onEventBus forwards to the stored id; registration ends
 * when the host activity is destroyed.
 */
package com.jf.make.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.JsonUtils;
import com.jf.make.bean.ShareEvent;
import com.jf.make.wxapi.ShareWechat;
import com.jf.make.wxapi.WeChatUtil;
import com.taobao.weex.annotation.JSMethod;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信分享
 **/
public class ShareModule extends DDBaseModule {

    /**
     * Id of the latest share call; a new share before the previous ShareEvent arrives makes that
     * event answer the new id.
     */
    String callbackId;

    //判断是否存在微信客户端
    private boolean isWeixinAvilible(Context context) {

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ShareEvent messageEvent) {
        // Boolean.valueOf gives true only for "true" in any letter case, and false for anything
        // else, including null.
        callBackObject(CALL_BASCK_FAILURE, Boolean.valueOf(messageEvent.getMessage()), callbackId);

    }

    /**
     * 分享到微信朋友圈（首页图片，标题，描述）
     */
    @JSMethod(uiThread = true)
    public void shareFriend(String json, String callBackId) {
        this.callbackId = callBackId;
        // If WeChat is missing, the module never registers and the failure is reported directly.
        if (isWeixinAvilible(mWXSDKInstance.getContext())) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ShareWechat shareWechat = JsonUtils.fromJson(json, ShareWechat.class);
            // Glide loads the logo asynchronously, so the share starts only in onResourceReady; if
            // the logo cannot be loaded, no share is sent.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mWXSDKInstance.getContext()).asBitmap();
            requestBuilder.load(shareWechat.getLogo());
            requestBuilder.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The timeline share described above. shareWeChat is identical except that it
                    // shares to a chat.
                    new WeChatUtil(mWXSDKInstance.getContext()).wxShareUrl(SendMessageToWX.Req.WXSceneTimeline, shareWechat, resource);
                }
            });
        } else {
            // Reported with the parameter directly, since no event will arrive for this call.
            callBackObject(CALL_BASCK_FAILURE, "您还没有安装微信，请先安装微信客户端", callBackId);
        }
    }


    /**
     * 分享到微信好友（首页图片，标题，描述）
     */
    @JSMethod(uiThread = true)
    public void shareWeChat(String json, String callBackId) {
        this.callbackId = callBackId;
        if (isWeixinAvilible(mWXSDKInstance.getContext())) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ShareWechat shareWechat = JsonUtils.fromJson(json, ShareWechat.class);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mWXSDKInstance.getContext()).asBitmap();
            requestBuilder.load(shareWechat.getLogo());
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // WXSceneSession sends the same card to a chat instead of the timeline.
                    new WeChatUtil(mWXSDKInstance.getContext()).wxShareUrl(SendMessageToWX.Req.WXSceneSession, shareWechat, resource);
                }
            });
        } else {
            callBackObject(CALL_BASCK_FAILURE, "您还没有安装微信，请先安装微信客户端", callBackId);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The page is gone, so its results no longer reach this module.
        EventBus.getDefault().unregister(this);
    }
}
