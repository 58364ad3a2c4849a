/*
 * Launches camera capture, single-photo picking and multi-photo selection for script pages, and
 * records the caller's callback id before each launch. The callback id and the crop flag are
 * static, so every instance shares them and each new call overwrites the id of one still pending.
 * onActivityResult here does no more than the superclass, so these fields are only written in this
 * class.
 */
package com.dd.engine.module;

import android.content.Intent;
import android.text.TextUtils;

import com.dd.engine.constant.PermissionRequestCodes;
import com.dd.engine.utils.SystemIntents;
import com.dalrerix.app.selectorlibrary.ImageSelector;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONObject;

public class DDPhotoModule extends DDBaseModule {
	/**
	 * Count passed to the multi-image selector when params is empty.
	 */
	private final static int MAX_SELECT_COUNT = 9;
	public static String capturePhotoCallbackId;
	public String callbackId;
	public static boolean cropImage = false;

	@WXModuleAnno(runOnUIThread = false)
	public void capturePhoto(String callback) {
		// Reset so that a crop request left by an earlier call does not carry over to a plain
		// capture.
		cropImage = false;
		capturePhotoCallbackId = callback;
		SystemIntents.capturePhoto(getContext(),
				PermissionRequestCodes.TAKE_PHOTO);
	}


	@WXModuleAnno(runOnUIThread = false)
	public void capturePhotoWithParams(String params,String callback) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			// getString throws when "crop" is absent. That and any other parse error land in the
			// catch, which turns cropping off, and only the string "true" turns it on.
			String crop = jsonObject.getString("crop");
			if (TextUtils.equals(crop, "true")) {
				cropImage = true;
			}else{
				cropImage = false;
			}
		} catch (Exception e) {
			e.getLocalizedMessage();
			cropImage = false;
		}
		capturePhotoCallbackId = callback;
		SystemIntents.capturePhoto(getContext(),
				PermissionRequestCodes.TAKE_PHOTO);
	}

	@WXModuleAnno(runOnUIThread = false)
	public void selectPhoto(String callback) {
		cropImage = false;
		capturePhotoCallbackId = callback;
		// Unlike capture, picking also stores the id in the instance field.
		callbackId = callback;
		SystemIntents.pickPhoto(getContext(),
				PermissionRequestCodes.PHONO_ALBUM);
	}

	@WXModuleAnno(runOnUIThread = false)
	public void getMutiplePhotoWithParams(String params,String callback) {
		capturePhotoCallbackId = callback;
		// params is read as a bare integer count, not JSON, and cropImage is not touched here. An
		// empty or null string uses nine, and a non-numeric string makes parseInt throw out of the
		// method.
		if (!TextUtils.isEmpty(params)){
			ImageSelector.open(getActivity(), PermissionRequestCodes.MULTIPLE_IMG_CHOOSE_CODE, Integer.parseInt(params));
		}else{
			ImageSelector.open(getActivity(), PermissionRequestCodes.MULTIPLE_IMG_CHOOSE_CODE,MAX_SELECT_COUNT);
		}
	}

	@WXModuleAnno(runOnUIThread = false)
	public void selectPhotoWithParams(String params,String callbackId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String crop = jsonObject.getString("crop");
			if (TextUtils.equals(crop, "true")) {
				cropImage = true;
			}else{
				cropImage = false;
			}
		} catch (Exception e) {
			e.getLocalizedMessage();
			cropImage = false;
		}
		capturePhotoCallbackId = callbackId;
		this.callbackId = callbackId;
		SystemIntents.pickPhoto(getContext(),
				PermissionRequestCodes.PHONO_ALBUM);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
