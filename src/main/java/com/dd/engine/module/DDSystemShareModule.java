/*
 * Shares text or a downloaded image through system share screens started for a result, keeping the
 * callback id and image path in instance fields. shareImage downloads the bitmap, writes it to
 * share.jpg in the image directory and starts the share; onActivityResult then deletes that file
 * and reports success. A cancelled share gets no callback, and a failed image download shows a
 * toast and answers with failure.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import lib.net.http.HttpClient;
import lib.net.http.callback.BitmapCallback;
import lib.net.http.callback.RequestError;
import lib.net.http.request.RequestBuilder;

import com.dd.engine.R;
import com.dd.engine.constant.PermissionRequestCodes;
import com.dd.engine.utils.BitmapUtils;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.StoragePaths;
import com.dd.engine.utils.SystemIntents;
import com.taobao.weex.common.WXModuleAnno;

import java.io.File;

import okhttp3.Call;

/**
 * 分享模块
 */
public class DDSystemShareModule extends DDBaseModule {

	/**
	 * Overwritten by each share call and read when the result comes back.
	 */
	private String callbackId = null;
	/**
	 * Set only after the image is written, and used by onActivityResult to delete that file after
	 * an image share.
	 */
	private String filePath = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED) {// 取消操作
			return;
		}

		// These are the request codes passed by share() and shareImage().
		if (requestCode == PermissionRequestCodes.SYSTEM_SHARE_TEXT) {
			// Success is reported only because the share screen returned without cancelling; no
			// other check is made.
			callBackObject(CALL_BASCK_SUCCCESS, getResourceString(R.string.module_system_share_text_share_success), callbackId);
		} else if (requestCode == PermissionRequestCodes.SYSTEM_SHARE_IMAGE) {
			FileUtil.deleteFile(new File(filePath));
			callBackObject(CALL_BASCK_SUCCCESS, getResourceString(R.string.module_system_share_text_share_success), callbackId);
		}
	}

	/**
	 * 分享文字内容
	 */
	@WXModuleAnno(runOnUIThread = false)
	public void share(String params, String callbackId) {
		this.callbackId = callbackId;
		// The title comes from a string resource and params is the shared text. The request code
		// lets onActivityResult send the success answer.
		SystemIntents.shareText(getContext(), getResourceString(R.string.module_system_share_text_share), params,
				PermissionRequestCodes.SYSTEM_SHARE_TEXT);
	}

	/**
	 * 分享图片
	 */
	@WXModuleAnno(runOnUIThread = false)
	public void shareImage(String imgUrl, String callbackId) {
		this.callbackId = callbackId;
		RequestBuilder builder = HttpClient.get();
		builder.url(imgUrl);
		// On success the callback receives the decoded bitmap; a null bitmap is handled like a
		// download failure.
		builder.build().execute(new BitmapCallback() {

			@Override
			public void onResponseFailure(Call call, RequestError error) {
				toast(getResourceString(R.string.module_system_share_text_down_img_fail));
				callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_share_text_down_img_fail), callbackId);
			}

			@Override
			public void onResponseSuccess(Call call, Bitmap bitmap) {
				if (bitmap != null) {
					String savePath = StoragePaths.getImageDir()
							+ File.separator + "share.jpg";
					BitmapUtils.saveBitmap(bitmap, savePath);
					// Assigned before the share starts, so the result handler deletes this same
					// file.
					filePath = savePath;
					String appName = getResourceString(R.string.module_system_share_text_share);
					// The same resource string is passed as both the second and third arguments.
					SystemIntents.shareImage(getContext(), appName, appName,
							filePath,
							PermissionRequestCodes.SYSTEM_SHARE_IMAGE);
				} else {
					toast(getResourceString(R.string.module_system_share_text_down_img_fail));
					callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_share_text_down_img_fail), callbackId);
				}
			}
		});
	}
}
