/*
 * Opens a QQ or WeChat customer-service contact from script. Each entry point first scans the
 * installed package list for the client. If it finds one, it starts an ACTION_VIEW intent, copying
 * the account to the clipboard first for WeChat; otherwise it shows a toast. Neither method
 * invokes the callback with callBackId.
 */
package com.jf.make.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.List;

/**
 * 联系客服模块
 */
public class ServiceModule extends DDBaseModule{
    /**
     * 判断qq是否可用
     */
    private boolean isQQClientAvailable(Context context) {
        // Walks every installed package and matches either of two QQ package names, ignoring case;
        // an empty or null list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") ||
                        pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    // 判断是否存在微信客户端
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // An exact, case-sensitive match on the single WeChat package name.
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @JSMethod(uiThread = true)
    public void qqService(String uin, String callBackId) {
        if (isQQClientAvailable(mWXSDKInstance.getContext())) {
            // uin is appended as-is into the query of the mqqwpa URI, so it is not URL-encoded.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
            mWXSDKInstance.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(getContext(), "您还没有QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到微信
     */
    @JSMethod(uiThread = true)
    public void wechatService(String wechat, String callBackId) {
        if (isWeixinAvilible(mWXSDKInstance.getContext())) {
            // The toast is shown before WeChat opens so the user knows the account is already on
            // the clipboard.
            Toast.makeText(mWXSDKInstance.getContext(), "需要先添加微信好友才能咨询，微信账号已经拷贝至剪切板", Toast.LENGTH_SHORT).show();
            ClipboardManager copy = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", wechat);
            copy.setPrimaryClip(clip);
            // 打开微信
            Intent WeChat = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
            mWXSDKInstance.getContext().startActivity(WeChat);
        } else {
            Toast.makeText(getContext(), "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
