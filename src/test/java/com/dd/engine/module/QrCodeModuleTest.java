/*
 * Tests the QR code module through a page that a local test server serves into a Robolectric-run
 * WeexIndexActivity, calling module methods on the page's WXSDKInstance. Module calls that answer
 * directly are read through TestPages.call. Calls that start another screen are finished by
 * handing a result back to the host activity and waiting for the answer under the callback name.
 * Camera input is simulated by encoding text with ZXing into the luminance bytes of an NV21
 * preview frame, and picked images by writing PNG files. setUp runs before every test, so each
 * test gets a freshly initialised engine and its own page.
 */
package com.dd.engine.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.dd.engine.R;
import com.dd.engine.TestPages;
import com.dd.engine.bean.CallBackWebData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jf.make.activity.QRCodeDecoder;
import com.jf.make.activity.ScanActivity;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeModuleTest {

    /**
     * One server serves the single index.js page to every test in the class; its content does not
     * matter to the module calls.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index");
    private ActivityController<WeexIndexActivity> opened;
    private WeexIndexActivity activity;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        // The engine is initialised before the page is opened; the controller is kept so the last
        // test can drive the host through pause, stop and destroy.
        TestPages.initEngine();
        opened = TestPages.openPage(server.url("index.js"));
        activity = opened.get();
        page = activity.getInstance();
    }

    /**
     * QRCodeWriter scales the code to fill the requested size, so each cell of the matrix maps to
     * one pixel of the image or frame built from it.
     */
    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** An image file: the QR code of text, or plain grey without one. */
    private static File image(String text) throws Exception {
        // A set matrix bit becomes a black pixel and a clear one white; with no matrix every pixel
        // is the same grey, so the image holds nothing a decoder can find.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : qr(text, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix == null ? 0x808080 : matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The PNG goes to a new temporary file, and callers use its path either directly or as a
        // file Uri.
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The camera hands the screen a preview frame (NV21) that shows the QR code of text. */
    private static void showToCamera(CaptureActivity screen, String text) throws Exception {
        // The screen's private camera is read reflectively, and its preview size is set to 240 by
        // 240 so the reported size agrees with the frame built below.
        Camera camera = TestPages.field(screen, "camera", Camera.class);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BitMatrix matrix = qr(text, 240);
        // NV21 stores a full-size luminance plane followed by interleaved chroma at a quarter of
        // the resolution, so 240 × 240 + 240 × 240 / 2 = 86400 bytes; filling with 128 leaves the
        // chroma neutral.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        // Only the luminance plane is written: index i is column i % 240 of row i / 240, so i =
        // 481 is x = 1, y = 2, dark for a set bit and light otherwise.
        for (int i = 0; i < 240 * 240; i++) {
            frame[i] = (byte) (matrix.get(i % 240, i / 240) ? 0 : 255);
        }
        // The shadow camera passes the frame to the preview callback the screen registered, as a
        // real camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Takes the next activity the host started for a result and checks its request code: 17 for
     * the scan screen and 18 for the image picker in these tests.
     */
    private ShadowActivity.IntentForResult started(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void createqrWritesACodeThatReadsBack() throws Exception {
        // The first call must answer with the encoded text read back; without content the call
        // answers with code 1111 instead.
        assertEquals("hello qr", TestPages.call(page, "qrCodeModule", "createqr", "{\"content\":\"hello qr\",\"width\":240,\"height\":240}").getData());
        assertEquals("1111", TestPages.call(page, "qrCodeModule", "createqr", "{\"width\":240,\"height\":240}").getCode());
    }

    @Test
    public void scanAnswersTheCodeTheCameraSees() throws Exception {
        page.callModule("qrCodeModule", "scanWithParam", "{\"title\":\"扫码\",\"cornerColor\":\"#FF0000\",\"shape\":\"square\","
                + "\"prompt\":\"对准二维码\",\"light\":true,\"album\":true}", "scan");
        // Each option of scanWithParam must arrive on the scan screen's intent as an extra of the
        // same name.
        Intent intent = started(17).intent;
        assertEquals("扫码", intent.getStringExtra("title"));
        assertEquals("#FF0000", intent.getStringExtra("cornerColor"));
        assertEquals("square", intent.getStringExtra("shape"));
        assertEquals("对准二维码", intent.getStringExtra("prompt"));
        assertTrue(intent.getBooleanExtra("light", false) && intent.getBooleanExtra("album", false));
        // The scan screen is set up with that intent so its camera exists before the frame
        // arrives.
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        showToCamera(screen, "https://pay.example/qr/42");
        assertTrue(screen.isFinishing());
        // Robolectric does not route results between activities, so the scan screen's result code
        // and data are handed to the host by hand.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("https://pay.example/qr/42", TestPages.awaitData(page, "scan").getData());

        // A cancelled scan must not answer: after the main looper runs, the callback has no answer
        // at all.
        page.callModule("qrCodeModule", "scan", "cancelled");
        shadowOf(activity).receiveResult(started(17).intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getCallbackAnswer("cancelled"));
    }

    @Test
    public void analysisqrReadsThePickedImage() throws Exception {
        page.callModule("qrCodeModule", "analysisqr", "found");
        // A picked image that holds a code answers with the code's text.
        shadowOf(activity).receiveResult(started(18).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked code"))));
        assertEquals("picked code", TestPages.awaitData(page, "found").getData());

        page.callModule("qrCodeModule", "analysisqr", "none");
        // A grey image answers with code 1111 and the module's localised decode-failure text.
        shadowOf(activity).receiveResult(started(18).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(null))));
        CallBackWebData none = TestPages.awaitData(page, "none");
        assertEquals("1111", none.getCode());
        assertEquals(activity.getString(R.string.module_qr_code_text_analyze_fail), none.getData());
    }

    @Test
    public void scanModuleAnswersTheCodeOrTheTimeout() throws Exception {
        // scanQrCode starts ScanActivity without asking for a result; the timeout travels in a
        // ScanBean extra, and a decoded frame answers the callback directly with code 0000.
        page.callModule("scanModule", "scanQrCode", "{\"timeout\":30}", "scan");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(30, ((com.jf.make.bean.ScanBean) intent.getSerializableExtra("scanBean")).getTimeout());
        showToCamera(Robolectric.buildActivity(ScanActivity.class, intent).setup().get(), "order 1001");
        CallBackWebData scanned = TestPages.awaitData(page, "scan");
        assertEquals("0000", scanned.getCode());
        assertEquals("order 1001", scanned.getData());

        page.callModule("scanModule", "scanQrCode", "{\"timeout\":1}", "late");
        Robolectric.buildActivity(ScanActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // With a timeout of 1 and no frame shown, advancing the main looper by one second lets the
        // timer fire, which answers with code 1111 and the timeout text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CallBackWebData late = TestPages.awaitData(page, "late");
        assertEquals("1111", late.getCode());
        assertEquals("扫描超时", late.getData());

        // The module instance is taken from the page's modules map before teardown, because
        // destroying the host must unregister it from the default EventBus.
        Object scanModule = TestPages.field(page, "modules", java.util.Map.class).get("scanModule");
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(scanModule));
    }

    @Test
    public void decoderReadsQrImageFiles() throws Exception {
        // The decoder returns the text of a code image and null for an image without one.
        assertEquals("file code", QRCodeDecoder.syncDecodeQRCode(image("file code").getPath()));
        assertNull(QRCodeDecoder.syncDecodeQRCode(image(null).getPath()));
    }
}
