/*
 * Calls each app module on an open page and checks what it answers or changes on the device. setUp
 * initialises the engine, installs DeviceProvider and opens index.js, keeping the application, the
 * activity and its Weex instance. TestPages.call returns a module's answer with a code and data.
 * page.callModule with a trailing callback id is used where a test inspects the stored answer or
 * expects none. The class server also serves meta.json and a 270 by 480 bg.jpg written before the
 * tests, and make.tree.url, set by the meta test, is cleared after the class. pick drives the
 * time-picker dialog through its wheels and confirm text.
 */
package com.jf.make.module;

import static com.dd.engine.TestPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dd.engine.DeviceProvider;
import com.dd.engine.TestPages;
import com.dd.engine.init.EngineManager;
import com.dd.engine.utils.SpUtils;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppModulesTest {

    /**
     * meta.json's title "app" is what getSourceMeta must return after a refresh.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index", "meta.json", "{\"title\":\"app\"}");
    private static final String base = server.url("");
    private Application app;
    private WeexIndexActivity activity;
    private WXSDKInstance page;

    @BeforeClass
    public static void background() throws Exception {
        // The background that the save-image tests fetch by URL; pointing at missing.jpg instead
        // must fail.
        TestPages.image(server.folder, "bg.jpg", 270, 480);
    }

    @AfterClass
    public static void clearTree() {
        System.clearProperty("make.tree.url");
    }

    @Before
    public void setUp() throws Exception {
        // initEngine returns the Application, which is kept for permissions, shared preferences
        // and system services.
        app = TestPages.initEngine();
        DeviceProvider.install();
        activity = TestPages.openPage(base + "index.js").get();
        page = activity.getInstance();
    }

    @Test
    public void encryptModuleCiphersAndHashes() throws Exception {
        // A 16-character key, which is 128 bits. The ciphertext must differ from the plain text
        // and decrypt back to it with the same key.
        String key = "0123456789abcdef";
        String secret = (String) call(page, "encryptModule", "aesEncrypt", "付款码 42", key).getData();
        assertNotEquals("付款码 42", secret);
        assertEquals("付款码 42", call(page, "encryptModule", "aesDecrypt", secret, key).getData());
        // a wrong key fails, and the page is not answered
        assertThrows(IllegalStateException.class, () -> page.callModule("encryptModule", "aesDecrypt", secret, "fedcba9876543210", "wrongKey"));
        assertNull(page.getCallbackAnswer("wrongKey"));

        // A fresh 1024-bit RSA pair is made on each run, and the module gets the X.509-encoded
        // public key as unwrapped base64. Its base64 output must decrypt with the private key
        // under RSA/ECB/PKCS1Padding to the UTF-8 plain text.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String rsa = (String) call(page, "encryptModule", "rsaEncrypt", "pin 1234", publicKey).getData();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("pin 1234", new String(cipher.doFinal(Base64.decode(rsa, Base64.NO_WRAP)), "UTF-8"));

        // The expected lower-case SHA-256 hex digest of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                call(page, "encryptModule", "sha256Hex", "abc").getData());
    }

    @Test
    public void secureModuleKeepsThePageOutOfScreenshots() throws Exception {
        // true sets FLAG_SECURE on the activity window and false clears it again. The flag is
        // tested by bit mask because other window flags stay set.
        assertEquals("0000", call(page, "secureModule", "disScreenShots", true).getCode());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        call(page, "secureModule", "disScreenShots", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void upgradeModuleOpensTheUrl() throws Exception {
        // A URL makes the module start an ACTION_VIEW intent for it. An empty URL starts nothing
        // and leaves the "empty" callback unanswered.
        assertEquals("0000", call(page, "upgradeModule", "jumpUrl", "https://download.example/make.apk").getCode());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.example/make.apk", view.getDataString());
        page.callModule("upgradeModule", "jumpUrl", "", "empty");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(page.getCallbackAnswer("empty"));
    }

    @Test
    public void serviceModuleOpensQqOrWechat() throws Exception {
        // With neither package installed, each call only shows a toast and starts nothing. Once
        // TestPages.install adds both packages, the first call opens a chat URI built from the
        // number passed. The second opens its app's scheme URI after copying the passed id to the
        // clipboard.
        page.callModule("serviceModule", "qqService", "10001", "qq");
        assertEquals("您还没有QQ，请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        page.callModule("serviceModule", "wechatService", "make_service", "wx");
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestPages.install("com.tencent.mobileqq");
        TestPages.install("com.tencent.mm");
        page.callModule("serviceModule", "qqService", "10001", "qq");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(activity).getNextStartedActivity().getDataString());
        page.callModule("serviceModule", "wechatService", "make_service", "wx");
        assertEquals("weixin://", shadowOf(activity).getNextStartedActivity().getDataString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("make_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static String base64Png() throws Exception {
        // Builds a 60 by 60 all-black PNG with desktop ImageIO and encodes it with
        // java.util.Base64, using the standard alphabet and no line breaks.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    @Test
    public void saveImageToNativeCombinesAndSavesWithPermission() throws Exception {
        // The request JSON carries the background URL, the overlay PNG as base64, a merchant name
        // and a line of text.
        String image = "{\"url\":\"" + base + "bg.jpg\",\"base64\":\"" + base64Png() + "\",\"merchantName\":\"小店\",\"text\":\"欢迎\"}";
        // With storage permissions denied, the answer's data is the permission error naming
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Permission denied: android.permission.WRITE_EXTERNAL_STORAGE",
                call(page, "saveImageToNativeModule", "saveImage", image).getData());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permissions granted, saveImage and saveImagePlus each add one file under QrCode
        // on external storage and one media insert. inserted is cleared first, so the count of 2
        // covers only these two calls.
        File folder = new File(Environment.getExternalStorageDirectory(), "QrCode");
        DeviceProvider.inserted.clear();
        assertEquals("0000", call(page, "saveImageToNativeModule", "saveImage", image).getCode());
        assertEquals("0000", call(page, "saveImageToNativeModule", "saveImagePlus", image).getCode());
        assertEquals(2, folder.list().length);
        assertEquals(2, DeviceProvider.inserted.size());

        // A background URL that does not exist, or a base64 field that is not an image, must be
        // answered with "1111". These failing calls add no media inserts.
        String noBackground = image.replace("bg.jpg", "missing.jpg");
        assertEquals("1111", call(page, "saveImageToNativeModule", "saveImage", noBackground).getCode());
        assertEquals("1111", call(page, "saveImageToNativeModule", "saveImagePlus", noBackground).getCode());
        String notAnImage = "{\"url\":\"" + base + "bg.jpg\",\"base64\":\"aGVsbG8=\",\"merchantName\":\"小店\",\"text\":\"欢迎\"}";
        assertEquals("1111", call(page, "saveImageToNativeModule", "saveImage", notAnImage).getCode());
        assertEquals(2, DeviceProvider.inserted.size());
    }

    /** Shows the picker for pattern, turns its wheels to values and confirms. */
    private String pick(String pattern, int... values) throws Exception {
        // The pattern doubles as the callback id, so awaitData can find the answer under it.
        page.callModule("timePickerModule", "showPicker", pattern, pattern);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> all = TestPages.views(dialog.getWindow().getDecorView(), new ArrayList<View>());
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        // Wheels are collected in view-tree order, which is the order values are applied in, and
        // the confirm button is the TextView reading 确定.
        for (View view : all) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            } else if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                confirm = view;
            }
        }
        // The wheel count must equal the number of values, for example three for yyyy-MM-dd and
        // two for HH:mm. Confirming must dismiss the dialog before the answer is read.
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        confirm.performClick();
        assertFalse(dialog.isShowing());
        return (String) TestPages.awaitData(page, pattern).getData();
    }

    @Test
    public void timePickerAnswersThePickedDateInThePattern() throws Exception {
        // 2024-02-29 is a leap day, so the day wheel must accept 29 once the year and month are
        // set. yyyy-MM-qq shows two wheels and answers "2030-07".
        assertEquals("2024-02-29", pick("yyyy-MM-dd", 2024, 2, 29));
        assertEquals("09:05", pick("HH:mm", 9, 5));
        assertEquals("2030-07", pick("yyyy-MM-qq", 2030, 7));
    }

    @Test
    public void appSettingsStoreShakeAndVoiceAndFollowThem() throws Exception {
        // Voice starts as ON. With shake OFF, startShake leaves the vibrator at 0 ms, and after ON
        // it records 1000 ms.
        assertEquals("ON", call(page, "appSettingModule", "getVoice").getData());
        call(page, "appSettingModule", "setShake", "OFF");
        assertEquals("OFF", call(page, "appSettingModule", "getShake").getData());
        page.callModule("appSettingModule", "startShake");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        call(page, "appSettingModule", "setShake", "ON");
        page.callModule("appSettingModule", "startShake");
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        // With voice OFF, no TextToSpeech instance is created. With voice ON, the passed text
        // becomes the last spoken text.
        call(page, "appSettingModule", "setVoice", "OFF");
        page.callModule("appSettingModule", "startVoice", "收款100元");
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        call(page, "appSettingModule", "setVoice", "ON");
        page.callModule("appSettingModule", "startVoice", "收款100元");
        assertEquals("收款100元", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void swipBackModuleTurnsSwipeAndBackKeyOffAndOn() throws Exception {
        // closeSwipeBack also holds for a page opened afterwards, and closeSystemBack makes back
        // do nothing. Opening both again lets swipe and back finish pages, whether opened earlier
        // or later.
        page.callModule("swipBackModule", "closeSwipeBack");
        TestPages.swipeFromLeftEdge(activity);
        assertFalse(activity.isFinishing());
        WeexIndexActivity later = TestPages.openPage(base + "index.js").get();
        TestPages.swipeFromLeftEdge(later);
        assertFalse(later.isFinishing());
        page.callModule("swipBackModule", "closeSystemBack");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        page.callModule("swipBackModule", "openSystemBack");
        page.callModule("swipBackModule", "openSwipeBack");
        TestPages.swipeFromLeftEdge(activity);
        assertTrue(activity.isFinishing());
        later.onBackPressed();
        assertTrue(later.isFinishing());
        WeexIndexActivity other = TestPages.openPage(base + "index.js").get();
        TestPages.swipeFromLeftEdge(other);
        assertTrue(other.isFinishing());
    }

    @Test
    public void appLoadMetaModuleAnswersAndRefreshesTheTree() throws Exception {
        // The tree URL is set both as a system property and on EngineManager. With load_new_meta
        // true and meta_from_post false, refreshSourceMeta answers a tree whose entry is index,
        // and getSourceMeta then answers meta.json.
        System.setProperty("make.tree.url", base + "tree.json");
        EngineManager.getInstance().setTreeUrl(base + "tree.json");
        app.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("load_new_meta", true).putBoolean("meta_from_post", false).commit();
        String fresh = (String) call(page, "loadMetaModule", "refreshSourceMeta").getData();
        assertTrue(fresh, fresh.contains("\"entry\":\"index\""));
        assertEquals("app", ((Map<?, ?>) call(page, "loadMetaModule", "getSourceMeta").getData()).get("title"));

        // With meta_from_post true, the refresh still answers a tree with entry index. This holds
        // even though EngineManager's URL points at a port with nothing listening, while the
        // system property still names the server.
        app.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean("meta_from_post", true).commit();
        EngineManager.getInstance().setTreeUrl("http://127.0.0.1:" + TestPages.freePort() + "/tree.json");
        assertTrue(((String) call(page, "loadMetaModule", "refreshSourceMeta").getData()).contains("\"entry\":\"index\""));

        // Once the system property also points at a dead port, the refresh shows the network-check
        // toast and answers "down" with "1111". The loop waits up to about 10 s for that toast.
        System.setProperty("make.tree.url", "http://127.0.0.1:" + TestPages.freePort() + "/tree.json");
        page.callModule("loadMetaModule", "refreshSourceMeta", "down");
        for (int i = 0; i < 500 && !"请检测网络".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("请检测网络", ShadowToast.getTextOfLatestToast());
        assertEquals("1111", TestPages.awaitData(page, "down").getCode());
    }
}
