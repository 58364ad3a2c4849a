/*
 * Gives script pages phone features: dialing, SMS, device model and IP, saving a remote image to
 * the album, storing and reading base64 images by key in shared preferences, and toggling
 * swipe-back through an EventBus event. Most methods answer once through callBackObject. callTel
 * and both SMS methods never call back, and savePhotoAlbum answers only after the download and the
 * media scan finish.
 */
package com.dd.engine.module;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import lib.net.http.HttpClient;
import lib.net.http.callback.FileCallback;
import lib.net.http.callback.RequestError;

import com.dd.engine.R;
import com.dd.engine.activity.SwipeBackActivity;
import com.dd.engine.utils.DeviceInfo;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.SpUtils;
import com.dd.engine.utils.StoragePaths;
import com.dd.engine.utils.SystemIntents;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModuleAnno;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DDSystemModule extends DDBaseModule {

	/**
	 * 调用打电话功能，电话号码由页面传入
	 */
	@WXModuleAnno(runOnUIThread = true)
	public void callTel(String tel, String callbackId) {
		try {
			SystemIntents.dial(getContext(), tel);
		} catch (Exception e) {
			// Any exception from the dial intent is shown as a short toast instead of being
			// reported through the callback.
			Toast.makeText(getContext(), "设备不支持拨打电话", Toast.LENGTH_SHORT).show();
		}
	}

	@WXModuleAnno(runOnUIThread = true)
	public void sendSMS(String params, String callbackId) {
		// Passes an empty string and then params, while sendSms below passes params and then
		// callbackId in the same two positions.
		SystemIntents.sendSms(getContext(), "", params);
	}

	/**
	 * weex中使用的短信功能
	 */
	@JSMethod(uiThread = false)
	public void sendSms(String params, String callbackId) {
		SystemIntents.sendSms(getContext(), params, callbackId);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void savePhotoAlbum(String photoUrl, final String callbackId) {
		lib.net.http.request.RequestBuilder builder = HttpClient.get();

		builder.url(photoUrl);
		builder.tag("savePhotoAlbum");
		// The download always goes to the same file name, so each save overwrites the last
		// temporary download.
		builder.build().execute(new FileCallback(StoragePaths.getFileDir(), "temporary_save.png") {

			@Override
			public void onResponseSuccess(Call call, File file) {
				// With no context or no file, the failure callback is sent.
				if (getContext() != null && file != null) {
					// The file is decoded to a bitmap and saved to the album. Success is reported
					// only when the media scan returns both a path and a URI.
					FileUtil.saveToAlbum(getContext(), BitmapFactory.decodeFile(file.getAbsolutePath()), new FileUtil.MediaScanListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							if (path != null && uri != null) {
								callBackObject(CALL_BASCK_SUCCCESS, getResourceString(R.string.module_system_text_save_img_success), callbackId);
							} else {
								callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_text_save_img_fail), callbackId);
							}
						}
					});
				} else {
					callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_text_save_img_fail), callbackId);
				}
			}

			@Override
			public void onResponseFailure(Call call, RequestError error) {
				callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_text_save_img_fail), callbackId);
			}

			@Override
			public void inProgress(float progress, long total) {

			}

		});
	}

	@WXModuleAnno(runOnUIThread = true)
	public void getPhoneModel(String callbackId) {
		callBackObject(CALL_BASCK_SUCCCESS, DeviceInfo.getPhoneModel(), callbackId);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void getIpAddress(String callbackId) {
		callBackObject(CALL_BASCK_SUCCCESS, DeviceInfo.getIpAddress(getContext()), callbackId);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void getFileByImageKey(String imageKey, String callbackId) {
		// Answers with whatever SpUtils holds for the key, which saveFileByImageBase64 fills with
		// a base64 string.
		callBackObject(CALL_BASCK_SUCCCESS, SpUtils.get(imageKey),callbackId);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void saveFileByImageBase64(String params, String callbackId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			// imageKey is required, because getString throws and the failure callback is sent.
			// optString turns a missing imageBase64 into an empty string, which is stored anyway.
			String imageKey = jsonObject.getString("imageKey");
			String imageBase64 = jsonObject.optString("imageBase64");
			SpUtils.put(imageKey,imageBase64);
			callBackObject(CALL_BASCK_SUCCCESS, getResourceString(R.string.module_system_text_save_img_success), callbackId);
		} catch (Exception e) {
			callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_system_text_save_img_fail), callbackId);
		}
	}

	/**
	 * 是否允许滑动退出
	 */
	@WXModuleAnno(runOnUIThread = false)
	public void setTouchPop(String params, String callbackId) {
		// The params string goes unchanged into the SwipeBackActivity event, and success is sent
		// right after posting, not after any subscriber acts on it.
		EventBus.getDefault().post(new SwipeBackActivity.MessageEvent(params));
		callBackObject(CALL_BASCK_SUCCCESS, "", callbackId);
	}
}
