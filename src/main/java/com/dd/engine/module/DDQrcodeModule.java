/*
 * Generates, scans and decodes QR codes for script pages, answering through one callback id held
 * in an instance field. createqr writes the code image on a worker thread, then decodes the saved
 * file on the UI thread and reports the decoded text. scan, scanWithParam and analysisqr start
 * activities for a result, and onActivityResult routes on the request code. Camera scans report
 * their text directly, while an image picked from the album is decoded in ScanningImageAsyncTask
 * behind a progress dialog. Because callbackId is shared, a request started before the previous
 * one returns takes over its answer.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;

import com.dd.engine.R;
import com.dd.engine.bean.ZxingBean;
import com.dd.engine.constant.PermissionRequestCodes;
import com.dd.engine.utils.JsonUtils;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.utils.AlbumUtil;
import com.google.zxing.client.utils.QRCodeUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.io.File;

import org.json.JSONObject;

public class DDQrcodeModule extends DDBaseModule {

    /**
     * Callback id of the latest request; each entry point overwrites it and every result path
     * reads it.
     */
    private String callbackId;
	/**
	 * Created on first use by the async task and reused for later album decodes.
	 */
	private ProgressDialog mProgressDialog;

	@WXModuleAnno(runOnUIThread = true)
    public void createqr(String params, final String callbackId) {
        this.callbackId = callbackId;
        try {
			// A missing content, width or height, or a size that is not an integer, throws here
			// and is answered as failure with the exception text.
			JSONObject jsonObject=new JSONObject(params);
			final String content=jsonObject.getString("content");
			final int width=jsonObject.getInt("width");
			final int height=jsonObject.getInt("height");
            // The millisecond timestamp in the name gives each generated image its own file, as in
            // qr_<millis>.jpg under the QR directory.
            final String filePath = QRCodeUtil.getQRCodeDir(getContext()) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isCreateSuccess = QRCodeUtil.createQRCode(content, width, height, null, filePath);//生成二维码
                    if (isCreateSuccess) {
                        // Decoding and the success callback move to the UI thread, while the
                        // create-failure branch below calls back from the worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reading the written file back checks that it holds a decodable
                                // code. A null or empty decode counts as failure, so success
                                // reports the decoded text rather than the input.
                                String text = QRCodeUtil.decodeQRCode(BitmapFactory.decodeFile(filePath));
                                if (!TextUtils.isEmpty(text)) {
									callBackObject(CALL_BASCK_SUCCCESS, text, callbackId);
                                } else {
									callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_qr_code_text_create_qr_fail), callbackId);
                                }
                            }
                        });
                    } else {
						callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_qr_code_text_create_qr_fail), callbackId);
                    }
                }
            }).start();


        } catch (Exception e) {
            callBackObject(CALL_BASCK_FAILURE, "" +  e.toString(), callbackId);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No callback is sent on cancel, so the pending callbackId stays unanswered.
		if (resultCode == Activity.RESULT_CANCELED) {// 取消操作
			return;
		}
		if (requestCode == PermissionRequestCodes.ZXING_SACN) {// 扫描操作
			// The capture screen nests the scanned text in a bundle extra, and a null text is
			// answered as a scan failure.
			Bundle barcodeBundle = data.getBundleExtra("barcodeBundle");
			String barcodeContentsText = barcodeBundle
					.getString("barcodeContentsText");
			if (barcodeContentsText != null) {
				callBackObject(CALL_BASCK_SUCCCESS, barcodeContentsText, callbackId);
			} else {
				callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_qr_code_text_scan_fail), callbackId);
			}
		} else if (requestCode == PermissionRequestCodes.ZXING_ANALYSIS) {// 扫描照片操作
			// This branch handles the request code used by analysisqr().
			String path = AlbumUtil.getImagePath(getActivity(), requestCode,
					resultCode, data);

			// 耗时的方法，需要异步执行
			ScanningImageAsyncTask scanningImageAsyncTask = new ScanningImageAsyncTask();
			// The task reports through callbackId from onPostExecute once decoding ends.
			scanningImageAsyncTask.execute(path);
		}
	}

	/**
	 * Shows the dialog first, decodes the image path on a background thread, then dismisses the
	 * dialog and answers. An empty string stands for no code found.
	 */
	public class ScanningImageAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
			}
			mProgressDialog.setMessage(getResourceString(R.string.module_qr_code_text_analyze));
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = params[0];
			// A null Result, meaning nothing was decoded, becomes the empty string, so
			// onPostExecute needs only one failure test.
			Result result = AlbumUtil.decodeQRCode(path);
			if (result != null) {
				return result.getText();
			} else {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// On failure the user sees a short toast, and the callback gets the same message.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(
						getActivity(),
						getResourceString(R.string.module_qr_code_text_analyze_fail),
						Toast.LENGTH_SHORT).show();
				callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_qr_code_text_analyze_fail), callbackId);
			} else {
				callBackObject(CALL_BASCK_SUCCCESS, result, callbackId);
			}
		}
	}

	@WXModuleAnno(runOnUIThread = true)
    public void scan(String callbackId) {
        this.callbackId = callbackId;
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		// Started from the activity, so the result reaches onActivityResult under ZXING_SACN.
		getActivity().startActivityForResult(intent,
				PermissionRequestCodes.ZXING_SACN);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void scanWithParam(String params, String callbackId) {
		this.callbackId = callbackId;
		// Each bean field becomes an intent extra for the capture screen, and the result returns
		// under the same request code as scan().
		ZxingBean bean = JsonUtils.fromJson(params, ZxingBean.class);
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("cornerColor", bean.getCornerColor());
		intent.putExtra("shape", bean.getShape());
		intent.putExtra("prompt", bean.getPrompt());
		intent.putExtra("light", bean.isLight());
		intent.putExtra("album",bean.isAlbum());
		getActivity().startActivityForResult(intent,
				PermissionRequestCodes.ZXING_SACN);
	}

	@WXModuleAnno(runOnUIThread = true)
    public void analysisqr(String callbackId) {
        this.callbackId = callbackId;
		// The picked image comes back under ZXING_ANALYSIS and is decoded by the async task.
		AlbumUtil.pickImage(getActivity(), PermissionRequestCodes.ZXING_ANALYSIS);
	}
}
