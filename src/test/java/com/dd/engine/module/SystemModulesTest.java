/*
 * Tests system-facing page modules (dialling, messaging, saving photos, device values, network
 * state, opening other apps, contacts, shake detection, a cascading picker dialog and sharing)
 * through a page served into a Robolectric-run WeexIndexActivity. Every test calls module methods
 * on the page's WXSDKInstance and checks either the answer returned through TestPages.call or the
 * intents, dialogs, toasts and broadcasts that the Robolectric shadows record. Screens started for
 * a result are finished by handing a result back to the host and waiting for the answer under the
 * callback name. A photo is written into the server's folder once for the whole class, so the
 * download and share tests can fetch it by URL.
 */
package com.dd.engine.module;

import static com.dd.engine.TestPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.dd.engine.DeviceProvider;
import com.dd.engine.R;
import com.dd.engine.TestPages;
import com.dd.engine.bean.CallBackWebData;
import com.dd.engine.bean.ContactsBean;
import com.dd.engine.widget.wheel.WheelView;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemModulesTest {

    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index");
    /**
     * The root URL of the test server; pages and the photo are addressed by appending their file
     * names to it.
     */
    private static final String base = server.url("");
    private Application app;
    private WeexIndexActivity activity;
    private WXSDKInstance page;

    /** The device's media scanner: a scanned file is added and gets a content uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            listener.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/7"));
        }
    }

    @BeforeClass
    public static void photo() throws Exception {
        // A 30 by 20 image is written once, before any test, into the folder the server serves.
        TestPages.image(server.folder, "photo.jpg", 30, 20);
    }

    @Before
    public void setUp() throws Exception {
        app = TestPages.initEngine();
        // DeviceProvider.install runs after the engine is initialised and before the page opens;
        // the contacts test relies on the rows it provides.
        DeviceProvider.install();
        activity = TestPages.openPage(base + "index.js").get();
        page = activity.getInstance();
    }

    /**
     * Takes the next activity started without a result, or null when none has been started since
     * the last call.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Modules may start their screen after work off the main thread, so this polls: up to 500
     * rounds of running the main looper and sleeping 20 ms, about 10 seconds. If nothing has
     * started by then, the request-code check fails the test.
     */
    private ShadowActivity.IntentForResult startedForResult(int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(started == null ? 20 : 0);
        }
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void dialAndMessagesStartTheirScreens() throws Exception {
        // callTel opens the dialer on a tel: uri, and sendSMS puts the text in the sms_body extra;
        // sendSms takes the number and the body as two arguments and addresses an smsto: uri.
        page.callModule("systemModule", "callTel", "10086", "cb");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        page.callModule("systemModule", "sendSMS", "hello", "cb");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        page.callModule("systemModule", "sendSms", "10086", "hi");
        sms = started();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void savePhotoAlbumDownloadsAndSaves() throws Exception {
        // The photo is downloaded from the server and saved through the shadowed scanner,
        // answering 0000 with the success text; a URL with no file behind it answers code 1111.
        CallBackWebData saved = call(page, "systemModule", "savePhotoAlbum", base + "photo.jpg");
        assertEquals("0000", saved.getCode());
        assertEquals(app.getString(R.string.module_system_text_save_img_success), saved.getData());
        assertEquals("1111", call(page, "systemModule", "savePhotoAlbum", base + "missing.jpg").getCode());
    }

    @Test
    public void deviceValuesAndStoredImages() throws Exception {
        assertEquals(Build.MODEL, call(page, "systemModule", "getPhoneModel").getData());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The shadow Wi-Fi connection is given an address, and getIpAddress must answer it in
        // dotted form.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(java.net.InetAddress.getByName("10.0.2.15"));
        assertEquals("10.0.2.15", call(page, "systemModule", "getIpAddress").getData());

        // The base64 text is stored under its imageKey and read back unchanged by that key; a save
        // without imageKey answers code 1111.
        assertEquals("0000", call(page, "systemModule", "saveFileByImageBase64", "{\"imageKey\":\"avatar\",\"imageBase64\":\"aGVsbG8=\"}").getCode());
        assertEquals("aGVsbG8=", call(page, "systemModule", "getFileByImageKey", "avatar").getData());
        assertEquals("1111", call(page, "systemModule", "saveFileByImageBase64", "{\"imageBase64\":\"aGVsbG8=\"}").getCode());
    }

    @Test
    public void setTouchPopTurnsSwipeBackOffAndOn() throws Exception {
        // After setTouchPop false, a swipe from the left edge leaves the page open; after true,
        // the same swipe finishes the activity.
        assertEquals("0000", call(page, "systemModule", "setTouchPop", "false").getCode());
        TestPages.swipeFromLeftEdge(activity);
        assertFalse(activity.isFinishing());
        call(page, "systemModule", "setTouchPop", "true");
        TestPages.swipeFromLeftEdge(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkStatusFollowsTheConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi connection reads as Wifi, a mobile connection as WWAN, and no active network as
        // NotReachable.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wifi", call(page, "netWorkModule", "getStatus").getData());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals("WWAN", call(page, "netWorkModule", "getStatus").getData());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NotReachable", call(page, "netWorkModule", "getStatus").getData());
    }

    @Test
    public void externalAppOpensTheAppOrItsStorePage() throws Exception {
        // The JSON names the app's package and an ordered list of market packages to try.
        String json = "{\"android\":{\"appPackageName\":\"com.example.shop\",\"appMarket\":[\"com.market.one\",\"com.market.two\"]}}";
        page.callModule("externalAppModule", "open", json, "cb");
        // With neither the app nor any listed market installed, the module falls back to the web
        // store page for the package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.shop", started().getDataString());

        // Once only the second market is installed, a market: uri is sent to that package, so a
        // market that is not installed is skipped.
        TestPages.install("com.market.two");
        page.callModule("externalAppModule", "open", json, "cb");
        Intent market = started();
        assertEquals("market://details?id=com.example.shop", market.getDataString());
        assertEquals("com.market.two", market.getPackage());

        // Once the app is installed and has a registered launcher activity, that component is
        // started directly.
        TestPages.install("com.example.shop");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.shop";
        launcher.activityInfo.name = "com.example.shop.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.shop"), launcher);
        page.callModule("externalAppModule", "open", json, "cb");
        assertEquals("com.example.shop.Main", started().getComponent().getClassName());
    }

    @Test
    public void contactsAnswerTheirNumbers() throws Exception {
        page.callModule("contactsModule", "pickContact", "pick");
        // The contact picker uses request code 11; contact 1 answers a list of two beans with its
        // name and both numbers.
        Intent picker = startedForResult(11).intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        CallBackWebData picked = TestPages.awaitData(page, "pick");
        List<?> beans = (List<?>) picked.getData();
        assertEquals(2, beans.size());
        assertEquals("张三", ((ContactsBean) beans.get(0)).getName());
        assertEquals("13800000001", ((ContactsBean) beans.get(0)).getPhone());
        assertEquals("13900000002", ((ContactsBean) beans.get(1)).getPhone());

        page.callModule("contactsModule", "pickContact", "none");
        // Contact 2 answers code 1111 and also shows the module's failure toast.
        shadowOf(activity).receiveResult(startedForResult(11).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        assertEquals("1111", TestPages.awaitData(page, "none").getCode());
        assertEquals(app.getString(R.string.module_contacts_text_get_fail), ShadowToast.getTextOfLatestToast());

        List<?> all = (List<?>) call(page, "contactsModule", "pickContactsAll").getData();
        // pickContactsAll answers one map per contact: the first contact lists both numbers, and
        // the second has a name but an empty number list.
        assertEquals("[\"13800000001\",\"13900000002\"]", ((Map<?, ?>) all.get(0)).get("phoneNum").toString());
        assertEquals("李四", ((Map<?, ?>) all.get(1)).get("name"));
        assertTrue(((List<?>) ((Map<?, ?>) all.get(1)).get("phoneNum")).isEmpty());

        // Resetting the resolver removes the registered provider, so the query finds no rows and
        // answers an empty list.
        ShadowContentResolver.reset();
        assertTrue(((List<?>) call(page, "contactsModule", "pickContactsAll").getData()).isEmpty());
    }

    /**
     * Counts every broadcast recorded since the application started whose eventName extra is
     * MobileShakeEvent, so the count only grows during a test.
     */
    private int shakeBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += "MobileShakeEvent".equals(intent.getStringExtra("eventName")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void shakeBroadcastsAndVibratesAtMostOnceASecond() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shake module needs an accelerometer to register on, so a shadow sensor is added
        // before start is called.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // playEndSound answers 0000 even before start, and calling start twice in a row answers
        // 0000 both times.
        assertEquals("0000", call(page, "shakeModule", "playEndSound").getCode());
        assertEquals("0000", call(page, "shakeModule", "start").getCode());
        assertEquals("0000", call(page, "shakeModule", "start").getCode());
        // Samples are paired with the cumulative broadcast count expected after each one. The
        // first strong sample broadcasts. The reversal 150 ms later adds none, and the repeat of
        // that sample, sent after a one-second pause, also adds none. The second reversal adds the
        // second broadcast.
        float[][] samples = {{0, 0, 0}, {60, 60, 60}, {-60, -60, -60}, {-60, -60, -60}, {60, 60, 60}};
        int[] broadcasts = {0, 1, 1, 1, 2};
        for (int i = 0; i < samples.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, samples[i]).build());
            assertEquals(broadcasts[i], shakeBroadcasts());
            // The pause after the third sample is one second, and every other pause is 150 ms.
            Thread.sleep(i == 2 ? 1000 : 150);
        }
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(2, shakeBroadcasts());

        assertEquals("0000", call(page, "shakeModule", "playEndSound").getCode());
        // The module's private SoundPool is read through the page's modules map to check that the
        // match sound was played.
        assertTrue(shadowOf((SoundPool) TestPages.field(TestPages.field(page, "modules", Map.class).get("shakeModule"), "mSndPool", SoundPool.class))
                .wasResourcePlayed(R.raw.shake_match));
        // stop must unregister the module's listener from the sensor manager.
        assertEquals("0000", call(page, "shakeModule", "stop").getCode());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void jsonPickShowsOneWheelPerLevel() throws Exception {
        // A tree three levels deep along A, A1, A1a, while the B branch is only two levels deep,
        // so the dialog shows three wheels.
        String json = "{\"title\":\"地区\",\"data\":[{\"name\":\"A\",\"value\":[{\"name\":\"A1\",\"value\":[{\"name\":\"A1a\",\"value\":[]}]},"
                + "{\"name\":\"A2\",\"value\":[]}]},{\"name\":\"B\",\"value\":[{\"name\":\"B1\",\"value\":[]}]}]}";
        page.callModule("jsonPickModule", "show", json, "sure");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup wheels = dialog.findViewById(R.id.wheel_view_lay);
        assertEquals(3, wheels.getChildCount());
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1);
        assertEquals(0, ((WheelView) wheels.getChildAt(1)).getCurrentItem());
        dialog.findViewById(R.id.wheel_view_sure).performClick();
        assertEquals("B|B1", TestPages.awaitData(page, "sure").getData());
        assertFalse(dialog.isShowing());

        page.callModule("jsonPickModule", "show", json, "cancel");
        // Cancel answers code 1111 with the module's cancel text.
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_cancel).performClick();
        CallBackWebData cancelled = TestPages.awaitData(page, "cancel");
        assertEquals("1111", cancelled.getCode());
        assertEquals(app.getString(R.string.module_json_pick_text_cancel), cancelled.getData());
    }

    @Test
    public void shareTextAndImageAnswerWhenTheShareReturns() throws Exception {
        page.callModule("systemShareModule", "share", "看看这个", "text");
        // Text sharing starts a chooser with request code 15 that wraps an intent carrying the
        // text; a returned result answers the success text.
        Intent chooser = startedForResult(15).intent;
        assertEquals("看看这个", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.module_system_share_text_share_success), TestPages.awaitData(page, "text").getData());

        page.callModule("systemShareModule", "shareImage", base + "photo.jpg", "image");
        chooser = startedForResult(16).intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // shareImage first saves the photo as share.jpg in the image folder; that file exists
        // while the chooser is open and is deleted once the result comes back.
        File shared = new File(com.dd.engine.utils.StoragePaths.getImageDir(), "share.jpg");
        assertTrue(shared.exists());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("0000", TestPages.awaitData(page, "image").getCode());
        assertFalse(shared.exists());
    }
}
