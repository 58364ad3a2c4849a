/*
 * Sets up process-wide state when the app starts: a static context, the payment SDK and, in the
 * main process only, the script engine. onCreate stores the context and initializes the payment
 * SDK in every process. It then compares the current process name with the package name. Only on a
 * match does it publish the singleton, register engine modules and components, and save a device
 * UUID once. Two back-navigation flags live on the instance for other code to read and set.
 */
package com.jf.make.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dd.engine.init.EngineManager;
import com.dd.engine.utils.AppInstallHelper;
import com.dd.engine.utils.LogUtils;
import com.dd.engine.utils.SpUtils;
import com.jf.make.component.DdSecrityInput;
import com.jf.make.component.JfImage;
import com.jf.make.module.AppSettingModule;
import com.jf.make.module.DDLoadMetaModule;
import com.jf.make.module.DDRefresh;
import com.jf.make.module.EncryptModule;
import com.jf.make.module.PayModule;
import com.jf.make.module.SaveImageToNativeModule;
import com.jf.make.module.ScanModule;
import com.jf.make.module.SecureModule;
import com.jf.make.module.ServiceModule;
import com.jf.make.module.ShareModule;
import com.jf.make.module.SwipBackModule;
import com.jf.make.module.TimePickerModule;
import com.jf.make.module.UpGradeModule;
import com.jf.make.util.AndroidUtil;
import com.jf.make.util.ReqHelper;
import com.rennemex.jfpalpay.pos.IPayCall;
import com.rennemex.jfpalpay.pos.RennemexEnvironment;
import com.rennemex.jfpalpay.pos.RennemexPay;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

public class App extends Application {
    /**
     * Assigned only in the main process; in any other process getInstance() stays null.
     */
    private static App mInstance;
    /**
     * Set in onCreate in every process, so getContext() is null only before that runs.
     */
    private static Context mContext;

    public IPayCall jfpaysPay;
    private boolean backState = true;
    private boolean systemBackState = true;

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        LogUtils.log("Application - onCreate currentTimeMillis:" + System.currentTimeMillis());

        // Payment setup runs before the process check, so each process of the app initializes it.
        jfpaysPay = RennemexPay.getInstance();
        // true selects the first of the two payment addresses in initPaySdkEnvironment.
        initPaySdkEnvironment(true);
        RennemexPay.getInstance().enableVerifyParams(true);

        // getCurProcessName returns null when no running process matches this pid, and
        // equals(null) is false, so engine setup is skipped in that case too.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            printLog();
            // Published before engineSdkInit because that method passes App.getInstance() to
            // EngineManager.init; in the other order it would pass null.
            mInstance = this;
            engineSdkInit();

            // The UUID is written only when the stored value is empty, so later launches keep the
            // first one generated.
            if (TextUtils.isEmpty(SpUtils.getString("android_uuid"))) {
                SpUtils.putString("android_uuid", AndroidUtil.getUUid(this, ""));
            }

            crashHandler();
        }
    }

    private void crashHandler() {
    }

    private void engineSdkInit() {
        WXEnvironment.setOpenDebugLog(false);
        WXEnvironment.setApkDebugable(false);
        WXSDKEngine.addCustomOptions("appName", "\u7801\u53ef");

        // The engine is initialized before any module or component is registered with it.
        EngineManager.getInstance().init(App.getInstance(), this);
        EngineManager.getInstance().registerModule("upgradeModule", UpGradeModule.class);
        EngineManager.getInstance().registerComponent("ddsecrityinput", DdSecrityInput.class);
        EngineManager.getInstance().registerComponent("image", JfImage.class);
        EngineManager.getInstance().registerModule("refreshModule", DDRefresh.class);
        EngineManager.getInstance().registerModule("loadMetaModule", DDLoadMetaModule.class);
        EngineManager.getInstance().registerModule("encryptModule", EncryptModule.class);
        EngineManager.getInstance().registerModule("scanModule", ScanModule.class);
        EngineManager.getInstance().registerModule("secureModule", SecureModule.class);
        EngineManager.getInstance().registerModule("shareModule", ShareModule.class);
        EngineManager.getInstance().registerModule("appSettingModule", AppSettingModule.class);
        EngineManager.getInstance().registerModule("timePickerModule", TimePickerModule.class);
        EngineManager.getInstance().registerModule("saveImageToNativeModule", SaveImageToNativeModule.class);
        EngineManager.getInstance().registerModule("swipBackModule", SwipBackModule.class);
        EngineManager.getInstance().registerModule("payModule", PayModule.class);
        EngineManager.getInstance().registerModule("serviceModule", ServiceModule.class);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running-app list and returns that entry's name.
        // In the main process this is the package name. It returns null when nothing matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Both flags start true and change only through their setters; they are held in memory, so a
     * new process starts with true again.
     */
    public boolean isBackState() {
        return backState;
    }

    public void setBackState(boolean backState) {
        this.backState = backState;
    }

    public boolean isSystemBackState() {
        return systemBackState;
    }

    public void setSystemBackState(boolean systemBackSta) {
        this.systemBackState = systemBackSta;
    }

    private void initPaySdkEnvironment(boolean isConfigTest) {
        // Any Throwable from setup is caught and printed, so a payment SDK failure does not stop
        // application start-up.
        try {
            RennemexEnvironment rennemexEnvironment = ReqHelper.getRennemexEnvironment();
            // isConfigTest picks between two payment addresses on the same port.
            String url = isConfigTest ? "203.0.113.10:6066" : "203.0.113.20:6066";
            rennemexEnvironment.setPayURL(url);
            rennemexEnvironment.setDebug(true);
            RennemexPay.getInstance().init(getApplicationContext(), rennemexEnvironment);
            // ReqHelper.updateEnv is called only after RennemexPay.init has received the
            // environment.
            ReqHelper.updateEnv();
            RennemexPay.getInstance().setFreePinFreeSign(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a start-up banner through LogUtils, with build values fixed as literals rather than
     * read from BuildConfig.
     */
    private void printLog() {
        LogUtils.setEnabled(false);
        LogUtils.log("##===========================================================================>");
        LogUtils.log("Application - currentTimeMillis:" + System.currentTimeMillis());
        LogUtils.log("Application - init:" + AppInstallHelper.getAppInstallInfo(this));
        LogUtils.log("Application - BuildConfig.DEBUG: false");
        LogUtils.log("Application - BuildConfig.BUILD_TYPE: release");
        LogUtils.log("Application - BuildConfig.VERSION_NAME: 3.0.5");
        LogUtils.log("Application - BuildConfig.VERSION_CODE: 243");
        LogUtils.logSection("------check start--------");
        LogUtils.logSection("BuildConfig.APP_NAME:\u7801\u53ef");
        LogUtils.logSection("BuildConfig.APP_USER:make");
        LogUtils.logSection("BuildConfig.APP_URL:https://assets.example");
        LogUtils.logSection("BuildConfig.MATE_URL:https://assets.example/www_make_v1/app/entry/tree.json");
        LogUtils.logSection("------check over--------");
        LogUtils.log("##===========================================================================<");
    }
}
