/*
 * Hosts a Weex page and connects it to Android. loadResource chooses how to render a URI by its
 * scheme, records the page in ActivityStack and, when the debug_back_refresh preference is on,
 * listens for broadcasts that rebuild the instance through refreshPage. Activity results go to an
 * optional listener, then to the photo paths or to the Weex instance. The photo paths decode,
 * rotate and Base64-encode images and answer the JS callback whose id sits in DDPhotoModule's
 * static fields. mUri is the state shared by loading, refresh, error dialogs and stack removal.
 */
package com.jf.make.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.activity.ActivityStack;
import com.dd.engine.activity.BaseWeexActivity;
import com.dd.engine.activity.SwipeBackActivity;
import com.dd.engine.bean.PhotoBackBean;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.module.DDPhotoModule;
import com.dd.engine.task.TaskCallback;
import com.dd.engine.task.TaskRunner;
import com.dd.engine.utils.BitmapUtils;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.ImageFileUtils;
import com.dd.engine.utils.JsonUtils;
import com.dd.engine.utils.LoadingUtils;
import com.dd.engine.utils.LogUtils;
import com.dd.engine.utils.Md5Utils;
import com.dd.engine.utils.MetaResolver;
import com.dd.engine.utils.SpUtils;
import com.dd.engine.utils.StoragePaths;
import com.dd.engine.utils.SystemIntents;
import com.jf.make.R;
import com.jf.make.app.App;
import com.jf.make.app.RequestCode;
import com.jf.make.http.HttpUtil;
import com.jf.make.util.Constants;
import com.jf.make.util.DifferenceUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class AppWeexActivity extends BaseWeexActivity {

	/**
	 * Both are set to this activity in onCreate; mActivity is the owner passed to the loading
	 * dialogs.
	 */
	private Context mContext;
	private Activity mActivity;

	protected final String TAG = getClass().getSimpleName().replace(".class", "");
	/**
	 * Starts without a suffix; registerBroadcastReceiver appends the page file name, so each page
	 * listens for its own refresh action, and deleteAndRefresh sends that same action.
	 */
	private String ACTION_WEEX_APP_DEBUG_REFRESH = "action_" + Constants.APP_USER +"_debug_refresh_";

	/**
	 * URI of the page being shown; set by loadResource and deleteAndRefresh, and read by refresh,
	 * the error dialog, handleFile and the stack removal in onDestroy.
	 */
	private Uri mUri;

	/**
	 * Passes a captured or picked image on to handleFile; a file that still reads as zero bytes is
	 * first polled in the background until it has content.
	 */
	private void doAsyncTask(final File temp) {
		if (temp == null) {
			toast(getResourcesString(R.string.engine_activity_text_file_invalid));
			return;
		}

		if (temp.length() == 0) {
			TaskRunner task = new TaskRunner<>();
			task.setCallback(new TaskCallback<File, File>() {

				@Override
				public void start() {
					LoadingUtils.showCancelableDialog(mActivity, getResourcesString(R.string.engine_activity_text_wait));
				}

				@Override
				public File doInBackground(File param) {

					final String path = param.getAbsolutePath();

					// Counts down from 50 to 0, so at most 51 empty checks with a 200 ms sleep
					// each, about 10.2 seconds, before the loop returns the still-empty file.
					int i = 50;
					boolean hasContent = false;
					File file = null;
					while ((i >= 0) && (!hasContent)) {
						file = new File(path);
						if (file.length() != 0) {
							hasContent = true;
						} else {
							try {
								Thread.sleep(200);
								i--;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					return file;

				}

				@Override
				public void result(File file) {
					LoadingUtils.dismissCancelableDialog();
					// The poll can end with an empty file; that case is reported as a file error
					// instead of being decoded.
					if (file.length() == 0) {
						toast(getResourcesString(R.string.engine_activity_text_file_error));
					} else {
						handleFile(file);
					}
				}

				@Override
				public void update(int value) {

				}
			});
			task.runTask(temp);
		} else {
			handleFile(temp);
		}

	}

	/**
	 * Off the main thread, reads the EXIF rotation, loads and rotates the bitmap, encodes it to
	 * Base64 and gets a local URL for it; the result then answers the page through imageBack and
	 * clears the temp image files.
	 */
	private void handleFile(File file) {
		TaskRunner task = new TaskRunner<>();
		task.track(mUri.toString());
		task.setCallback(new TaskCallback<File, PhotoBackBean>() {

			@Override
			public void start() {
				LoadingUtils.showCancelableDialog(mActivity, getResourcesString(R.string.engine_activity_text_wait));
			}

			@Override
			public PhotoBackBean doInBackground(File file) {

				int rotation = BitmapUtils.getExifRotation(file.getPath());

				Bitmap bitmap = BitmapUtils.loadBitmap(file);

				if (rotation != 0) {
					bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
				}

				String scaleBitmapBase64 = BitmapUtils.encodeBitmapToBase64(bitmap);

				PhotoBackBean photoBackBean = new PhotoBackBean();
				photoBackBean.setBitmap(bitmap);
				photoBackBean.setScaleBitmapBase64(scaleBitmapBase64);
				photoBackBean.setUrlImagePath(DifferenceUtil.getInstance().getTakePhotoLocalUrl(bitmap));

				return photoBackBean;
			}

			@Override
			public void result(PhotoBackBean photoBackBean) {

				LoadingUtils.dismissCancelableDialog();
				imageBack(photoBackBean.getBitmap(),photoBackBean.getScaleBitmapBase64(),photoBackBean.getUrlImagePath());
				// Temp files are cleared only after the result is sent, once the bitmap built from
				// them is no longer needed.
				ImageFileUtils.clearTempFiles(mContext);

			}

			@Override
			public void update(int value) {

			}
		});
		task.execute(file);
	}
	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput(IBinder token) {
		// A view without a window gives a null token and nothing is hidden; HIDE_NOT_ALWAYS leaves
		// a keyboard that was shown with SHOW_FORCED.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	/**
	 * Optional hook; onActivityResult hands it every result that is not RESULT_CANCELED, before
	 * the photo and Weex routing runs.
	 */
	private ActivityResultListener activityResultListener;

	/**
	 * Callback for code that needs raw activity results; registered through
	 * setActivityResultListener, one at a time.
	 */
	public interface ActivityResultListener{
		void onActivityResultCallBack(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Answers the pending photo callback with code success and data holding imageBase64, urlImage
	 * and imageSign, the MD5 of the bitmap bytes; any exception while building swaps in code
	 * failure with an error string.
	 */
	private void imageBack(Bitmap bitmap, String scaleBitmapBase64, String urlImagePath) {
		JSONObject callbackData = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("imageBase64", scaleBitmapBase64);
			data.put("urlImage", urlImagePath);
			data.put("imageSign", Md5Utils.getInstance().md5(Md5Utils.bitmapToBytes(bitmap)));

			callbackData.put("code", DDBaseModule.CALL_BASCK_SUCCCESS);
			callbackData.put("data", data);
		} catch (Exception e) {
			try {
				callbackData.put("code", DDBaseModule.CALL_BASCK_FAILURE);
				callbackData.put("data", this.getResourcesString(R.string.engine_activity_text_file_error));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// The fastjson object is turned into a plain Java object before it is handed to the Weex
		// bridge.
		Object backObject = JsonUtils.fromJson(callbackData.toString(), Object.class);
		WXBridgeManager.getInstance().callback(this.getInstance().getInstanceId(),
				DDPhotoModule.capturePhotoCallbackId, backObject, false);

		// Clearing the static callback id and crop flag ends this request, so the next photo
		// request starts from a cleared id and crop flag.
		DDPhotoModule.capturePhotoCallbackId = null;
		DDPhotoModule.cropImage = false;
	}

	/**
	 * 判断点击事件是否在输入框上 ，事件分发时有用
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// True means the touch lies outside the focused EditText. Bounds come from
		// getLocationInWindow with strict comparisons: for an EditText at (100, 200) sized 300 by
		// 50, a touch at (150, 220) keeps the keyboard, while (50, 220) or a touch exactly on x =
		// 100 hides it.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top)
					&& (event.getY() < bottom));
		}
		// A focused view that is not an EditText, or no focus at all, never hides the keyboard
		// here.
		return false;
	}

	private RefreshBroadcastReceiver refreshBroadcastReceiver;

	private void registerBroadcastReceiver(String postClassName) {
		ACTION_WEEX_APP_DEBUG_REFRESH = "action_" + Constants.APP_USER + "_debug_refresh_" + postClassName;
		// A second registration would leave the old receiver active, so any previous one is
		// removed first.
		if(refreshBroadcastReceiver != null) {
			unregisterBroadcastReceiver();
		}
		refreshBroadcastReceiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// The two fixed actions reach every page that registered; the suffixed one reaches only
		// pages whose file name matches.
		filter.addAction("DEBUG_INSTANCE_REFRESH");
		filter.addAction("INSTANCE_RELOAD");
		filter.addAction(ACTION_WEEX_APP_DEBUG_REFRESH);
		registerReceiver(refreshBroadcastReceiver, filter);
	}

	private void unregisterBroadcastReceiver() {
		if(refreshBroadcastReceiver != null) {
			unregisterReceiver(refreshBroadcastReceiver);
		}
		// Nulled either way, so a later call, for example from onDestroy after a refresh, does
		// nothing.
		refreshBroadcastReceiver = null;
	}

	/**
	 * Rebuilds the page in place when any of the three registered actions arrives; with no URI
	 * loaded there is nothing to reload.
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log("RefreshBroadcastReceiver action:" + (intent == null ? "null" : intent.getAction()));
			if ("INSTANCE_RELOAD".equals(intent.getAction())
					|| "DEBUG_INSTANCE_REFRESH".equals((intent.getAction()))
					|| ACTION_WEEX_APP_DEBUG_REFRESH.equals(intent.getAction())) {

				if(mUri != null){

					refreshPage();

				}
			}
		}
	}

	/**
	 * Drops only the first slash of the path: a URI with path /dist/home.js gives dist/home.js; a
	 * null URI or path gives an empty string.
	 */
	private String assembleFilePath(Uri uri) {
		if (uri != null && uri.getPath() != null) {
			return uri.getPath().replaceFirst("/", "");
		} else {
			return "";
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, once per gesture; the event always continues to super, so
		// the tapped view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Debug refresh: wipes the local file directory, asks DDLoadResurceModule for a fresh route
	 * for this page's file, then broadcasts this page's refresh action so the receiver reloads
	 * from the new path. mUri must be set.
	 */
	public void deleteAndRefresh() {
		LogUtils.log("uri:" + mUri.toString());
		// The query is saved now because mUri is replaced in the async finish callback.
		cacheUri = mUri;
		LogUtils.log("uri getQuery:" + mUri.getEncodedQuery());
		String path = mUri.getPath();
		LogUtils.log("path:" + path);
		FileUtil.deleteFile(new File(StoragePaths.getFileDir()));
		// Last path segment, e.g. /dist/pages/home.js gives home.js; the same segment is the
		// suffix registerBroadcastReceiver puts on the action.
		final String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		LogUtils.log("fileName:" + fileName);
		DDLoadResurceModule.getRoutePathForDebugRefreshPage(MetaResolver.resolveMeta(fileName), new DDLoadResurceModule.OnLoadResourceListener() {

			@Override
			public void error(String msg) {
				Toast.makeText(AppWeexActivity.this, "刷新出错:" + msg, Toast.LENGTH_LONG).show();
				LogUtils.log(TAG, "deleteAndRefresh error:" + msg);
			}

			@Override
			public void finish(String path) {
				LogUtils.log(TAG, "deleteAndRefresh path:" + path);
				String debugParams = "";
				if(cacheUri != null){
					debugParams = cacheUri.getEncodedQuery() == null ? "" : "?" + cacheUri.getEncodedQuery();
					cacheUri = null;
				}
				mUri = Uri.parse(path + debugParams);
				Intent intent = new Intent();
				intent.setAction(ACTION_WEEX_APP_DEBUG_REFRESH);
				// Reaches this page only if its receiver was registered, which loadResource does
				// only when debug_back_refresh is true.
				AppWeexActivity.this.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Holds the URI between deleteAndRefresh and its finish callback; reset to null once read.
	 */
	private Uri cacheUri = null;


	/**
	 * Renders by scheme: http and https load the whole URL; file reads the file or asset at the
	 * path and renders it with the URI string as its URL; any other scheme, or none, renders the
	 * path alone. A null URI only toasts, so nothing is pushed or registered.
	 */
	public void loadResource(Uri uri) {

		this.mUri = uri;

		if (mUri == null) {

			toast(getResourcesString(R.string.engine_activity_text_uri_null));
			return;

		} else if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {

			renderPageByURL(mUri.toString());

		} else if (TextUtils.equals("file", mUri.getScheme())) {

			renderPage(WXFileUtils.loadFileOrAsset(mUri.getPath(), mContext), mUri.toString());

		} else {

			renderPageByURL(mUri.getPath());

		}

		showDrawLoading();

		// onDestroy removes by the same mUri, so the stack entry follows the last loaded URI.
		ActivityStack.push(mUri, this);

		if (SpUtils.getBoolean("debug_back_refresh",false)) {
			// The receiver suffix is the path's last segment, the same name deleteAndRefresh
			// resolves.
			registerBroadcastReceiver(mUri.getPath().substring(mUri.getPath().lastIndexOf("/") + 1, mUri.getPath().length()));
		}

	}



	/**
	 * Multi-select result: each chosen path is rotated by its EXIF value and encoded as in
	 * handleFile, but on the calling thread and without a local URL; each array entry holds
	 * imageSign and imageBase64.
	 */
	public void morePhotoChoose(Intent data){

		List<String> strings = com.dalrerix.app.selectorlibrary.ImageSelector.getResults(data);

		org.json.JSONObject callbackData = new org.json.JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < strings.size(); i++) {

			int rotation = BitmapUtils.getExifRotation(strings.get(i));
			LogUtils.log("==","degree: " + rotation);
			File file =new File(strings.get(i));
			Bitmap bitmap = BitmapUtils.loadBitmap(file);
			LogUtils.log("==","压缩完毕！！   " + bitmap.getByteCount() / 1024 + "k  = "+ bitmap.getByteCount()/1024/1024+ "M");
			if (rotation != 0) {
				bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
				LogUtils.log("==","旋转完毕！！   " + bitmap.getByteCount()/1024 + "k  = "+bitmap.getByteCount() /1024/1024+ "M");
			}

			LogUtils.log("==","保存bitmap 完毕 ！！");


			String scaleBitmapBase64 = BitmapUtils.encodeBitmapToBase64(bitmap);

			LogUtils.log("==","转 scaleBitmapBase64  完毕 ！！");

			PhotoBackBean photoBackBean = new PhotoBackBean();
			photoBackBean.setBitmap(bitmap);
			photoBackBean.setScaleBitmapBase64(scaleBitmapBase64);

			org.json.JSONObject imageData = new org.json.JSONObject();
			// A failing image is printed and skipped, so the array can be shorter than the
			// selection while the code stays success.
			try {
				imageData.put("imageSign", Md5Utils.getInstance().md5(Md5Utils.bitmapToBytes(photoBackBean.getBitmap())));
				imageData.put("imageBase64", photoBackBean.getScaleBitmapBase64());

				jsonArray.put(imageData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		try {
			callbackData.put("code", DDBaseModule.CALL_BASCK_SUCCCESS);
			callbackData.put("data", jsonArray);
		} catch (org.json.JSONException e) {
			try {
				callbackData.put("code", DDBaseModule.CALL_BASCK_FAILURE);
				callbackData.put("data", "拍照异常");
			} catch (org.json.JSONException e1) {
				e1.printStackTrace();
			}
		}
		Object backObject = JsonUtils.fromJson(callbackData.toString(), Object.class);
		WXBridgeManager.getInstance().callback(getInstance().getInstanceId(),
				DDPhotoModule.capturePhotoCallbackId, backObject, false);

		// Only the callback id is cleared here; cropImage keeps its value.
		DDPhotoModule.capturePhotoCallbackId = null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtils.log(TAG, "activity --- onActivityResult requestCode：" + requestCode + " resultCode:" + resultCode + "  getInstance:" + getInstance());

		// Cancelled results return before the listener or the page see them; a cancelled photo
		// request still clears its temp files.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == RequestCode.TAKE_PHOTO || requestCode == RequestCode.PHONO_ALBUM || requestCode == RequestCode.CROP_PHONO) {
				takePhoto(requestCode, resultCode, data);
			}
			return;
		}

		// The listener does not consume results; they still go on to the photo or Weex routing
		// below.
		if(activityResultListener != null){

			activityResultListener.onActivityResultCallBack(requestCode, resultCode, data);

		}

		// && binds tighter than ||, so the callback-id check applies only to the crop. Camera and
		// gallery results always go to takePhoto.
		if(requestCode == RequestCode.MULTIPLE_IMG_CHOOSE_CODE){
			//多选
			morePhotoChoose(data);
		} else if(requestCode == RequestCode.TAKE_PHOTO || requestCode == RequestCode.PHONO_ALBUM || requestCode == RequestCode.CROP_PHONO && DDPhotoModule.capturePhotoCallbackId != null) {

			takePhoto(requestCode,resultCode,data);

		}else {
			// Codes not handled above go to the Weex instance, including a crop result that
			// arrives with no pending callback id.
			if(getInstance()!= null){
				getInstance().onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;
		// swipBackModule keeps its flag in App: a page opened later starts with it.
		if (App.getInstance() != null) {
			onSwipeBackEvent(new SwipeBackActivity.MessageEvent(String.valueOf(App.getInstance().isBackState())));
		}

		// A non-null bundle means the system is recreating this activity; in that case the
		// package's launch activity is started with FLAG_ACTIVITY_CLEAR_TOP.
		if(savedInstanceState != null){
			Intent intent = getPackageManager().
					getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Undoes loadResource: the receiver, the ActivityStack entry under mUri, and any loading
		// dialog still showing.
		unregisterBroadcastReceiver();

		ActivityStack.removeByUri(mUri, this);
		LoadingUtils.dismissBlockingDialog();
		LoadingUtils.dismissCancelableDialog();
	}


	/**
	 * Empty hook called when rendering ends or fails; showDrawLoading is its pair, called after
	 * each load.
	 */
	public void dimssDrawLoading(){

	}

	@Override
	public void onException(WXSDKInstance instance, final String errorCode, final String msg) {
		super.onException(instance, errorCode, msg);

		dimssDrawLoading();

		// The dialog's confirm action deletes the file at mUri's path or, for an empty path, exits
		// the app.
		showExceptionsHint(mUri.toString(), errorCode, msg);

	}

	public void showDrawLoading(){

	}

	@Override
	public void onPause() {
		super.onPause();
		if(getInstance() != null){
			// Drops HTTP calls tagged with this instance id when the page leaves the foreground.
			HttpUtil.cancelCall(getInstance().getInstanceId());
		}
	}


	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		super.onRefreshSuccess(instance, width, height);

		dimssDrawLoading();

	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		super.onRenderSuccess(instance, width, height);
		dimssDrawLoading();
	}



	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Creates a fresh Weex instance and calls its onActivityCreate; loadResource then renders mUri
	 * into it, pushes the page onto ActivityStack again and, in debug mode, replaces the receiver.
	 */
	public void refreshPage() {
		createWeexInstance();
		getInstance().onActivityCreate();
		loadResource(mUri);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		super.onViewCreated(instance, view);
	}

	/**
	 * secureModule's disScreenShots: true keeps the page out of screenshots, false allows them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(com.jf.make.util.MessageEvent event) {
		if ("disScreenShots".equals(event.getMessage())) {
			if (Boolean.TRUE.equals(event.getState())) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}

	/**
	 * swipBackModule's closeSystemBack keeps the page open on the back key until openSystemBack.
	 */
	@Override
	public void onBackPressed() {
		// With no App instance the back key behaves normally.
		if (App.getInstance() != null && !App.getInstance().isSystemBackState()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Replaces any earlier listener; passing null removes it.
	 */
	public void setActivityResultListener(ActivityResultListener activityResultListener) {
		this.activityResultListener = activityResultListener;
	}

	/**
	 * 显示提示框
	 */
	public void showExceptionsHint(final String uristr) {

		final Uri uri = Uri.parse(uristr);

		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getResourcesString(R.string.engine_activity_text_hint))
				.setMessage(getResourcesString(R.string.engine_activity_text_close_page) + "\n")
				.setNegativeButton(getResourcesString(R.string.engine_activity_text_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getResourcesString(R.string.engine_activity_text_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm closes the page: an empty path finishes every stacked activity
						// and exits the process; otherwise the file at the path, with any file:
						// text removed, is deleted before finish. Cancel only dismisses.
						if (uri == null || TextUtils.isEmpty(uri.getPath())) {
							ActivityStack.finishAll();
							finish();
							System.exit(0);
						} else {
							File file = new File(uri.getPath().replace("file:", ""));
							FileUtil.deleteFile(file);
							finish();
						}
					}
				}).show();

	}

	/**
	 * 显示提示框
	 */
	public void showExceptionsHint(final String uristr, final String errorCode, final String errorMsg) {

		// Same dialog as the one-argument form, with the error code and message appended to the
		// text.
		final Uri uri = Uri.parse(uristr);

		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getResourcesString(R.string.engine_activity_text_hint))
				.setMessage(getResourcesString(R.string.engine_activity_text_close_page) + "\n" + "code" + errorCode + "msg:" + errorMsg)
				.setNegativeButton(getResourcesString(R.string.engine_activity_text_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getResourcesString(R.string.engine_activity_text_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (uri == null || TextUtils.isEmpty(uri.getPath())) {
							ActivityStack.finishAll();
							finish();
							System.exit(0);
						} else {
							File file = new File(uri.getPath().replace("file:", ""));
							FileUtil.deleteFile(file);
							finish();
						}
					}
				}).show();

	}

	/**
	 * A camera result reads the camera cache file, a gallery result the file in the returned
	 * intent, and a crop the crop result. With cropImage set, camera and gallery restart as a crop,
	 * so the image is sent only once, after cropping.
	 */
	public void takePhoto(int requestCode, int resultCode, Intent data) {

		// RESULT_FIRST_USER counts as no photo just like a cancel; for photo codes only the temp
		// files are cleared.
		if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_FIRST_USER) {// 等于0或者1就是没有照片
			if (requestCode == RequestCode.TAKE_PHOTO || requestCode == RequestCode.PHONO_ALBUM || requestCode == RequestCode.CROP_PHONO) {
				ImageFileUtils.clearTempFiles(this);
			}
		} else {
			if (requestCode == RequestCode.TAKE_PHOTO) {

				if (DDPhotoModule.cropImage) {
					// The crop starts from the camera cache file, and its result comes back here
					// as CROP_PHONO.
					SystemIntents.startCrop(this, ImageFileUtils.getCameraCacheFile(), RequestCode.CROP_PHONO);
				} else {
					doAsyncTask(ImageFileUtils.getCameraCacheFile());
				}

			} else if (requestCode == RequestCode.PHONO_ALBUM) {

				if (DDPhotoModule.cropImage) {

					SystemIntents.startCrop(this, ImageFileUtils.getFileFromIntent(this, data), RequestCode.CROP_PHONO);
				} else {
					doAsyncTask(ImageFileUtils.getFileFromIntent(this, data));
				}

			} else if (requestCode == RequestCode.CROP_PHONO) {

				doAsyncTask(ImageFileUtils.getCropCacheFile(this));

			}
		}
	}

}
