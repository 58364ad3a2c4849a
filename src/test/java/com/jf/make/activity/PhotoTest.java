/*
 * Drives the page's photo module inside a Robolectric activity. Each test calls a module method on
 * the page's Weex instance and reads the activity the module started for a result. It then writes
 * a JPEG where the page can pick it up, feeds the result back, and decodes the image the page's
 * callback received. The helpers share the one page opened in setUp: started must come after the
 * module call and before receiveResult, and answer waits for the callback id given in that call.
 * The last test runs a TaskRunner on its own and polls the main looper until its callback fires.
 */
package com.jf.make.activity;

import static com.dd.engine.TestPages.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrerix.app.selectorlibrary.activity.ImageSelectorActivity;
import com.dd.engine.DeviceProvider;
import com.dd.engine.TestPages;
import com.dd.engine.task.TaskCallback;
import com.dd.engine.task.TaskRunner;
import com.dd.engine.utils.ImageFileUtils;
import com.dd.engine.utils.Md5Utils;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The class rule serves one page script for the whole class, while setUp opens a fresh page
     * from it before every test.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index");
    private WeexIndexActivity page;

    @Before
    public void setUp() throws Exception {
        // The engine and DeviceProvider are set up before openPage, so the page opens on an
        // initialised engine, and get() yields the opened activity.
        TestPages.initEngine();
        DeviceProvider.install();
        page = openPage(server.url("index.js")).get();
    }

    /**
     * Fills a width by height ARGB bitmap with one opaque colour and writes it to file as a
     * quality-90 JPEG, overwriting any old content. It returns the same file, so the call can wrap
     * createTempFile or sit inside a path list.
     */
    private static File image(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The image a callback entry carries: its size, checked against its sign. */
    private static String size(Map<?, ?> entry) {
        // The base64 field is decoded without line wrapping, and its MD5 must equal imageSign
        // before the size is read; for example, a 40 by 30 capture yields "40x30".
        byte[] jpeg = Base64.decode((String) entry.get("imageBase64"), Base64.NO_WRAP);
        assertEquals(Md5Utils.getInstance().md5(jpeg), entry.get("imageSign"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Takes the next activity the page started for a result and checks its request code, so a test
     * fails at once if the module launched a different request.
     */
    private ShadowActivity.IntentForResult started(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Waits through TestPages.await for the answer stored under callbackId and requires the code
     * "0000", which every test here expects; the whole map is returned so callers can read its
     * data.
     */
    private Map<?, ?> answer(String callbackId) throws Exception {
        Map<?, ?> answer = (Map<?, ?>) TestPages.await(page.getInstance(), callbackId);
        assertEquals("0000", answer.get("code"));
        return answer;
    }

    @Test
    public void capturedPhotoReachesThePage() throws Exception {
        WXSDKInstance instance = page.getInstance();
        instance.callModule("photoModule", "capturePhoto", "cb");
        ShadowActivity.IntentForResult camera = started(12);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The JPEG is written after the camera launch and before the result. The result carries no
        // data intent, so the 40x30 image the page gets can only come from this cache file.
        image(ImageFileUtils.getCameraCacheFile(), 40, 30);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("40x30", size((Map<?, ?>) answer("cb").get("data")));
    }

    @Test
    public void selectedPhotoReachesThePage() throws Exception {
        page.getInstance().callModule("photoModule", "selectPhoto", "cb");
        // The picked image is a temp file whose file Uri comes back as the result's data. The
        // 24x36 size shows the page read this file and not the camera cache.
        File picked = image(File.createTempFile("picked", ".jpg"), 24, 36);
        Intent pick = started(13).intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("24x36", size((Map<?, ?>) answer("cb").get("data")));
    }

    @Test
    public void capturedPhotoIsCroppedFirstWhenAsked() throws Exception {
        // With {"crop":"true"}, the camera result does not answer the page; it starts request 14
        // instead. Only the 20x20 crop file written before that second result reaches the
        // callback, not the 40x30 capture.
        page.getInstance().callModule("photoModule", "capturePhotoWithParams", "{\"crop\":\"true\"}", "cb");
        ShadowActivity.IntentForResult camera = started(12);
        image(ImageFileUtils.getCameraCacheFile(), 40, 30);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = started(14);
        image(ImageFileUtils.getCropCacheFile(page), 20, 20);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals("20x20", size((Map<?, ?>) answer("cb").get("data")));
    }

    @Test
    public void twoImagesPickedInTheSelectorReachThePage() throws Exception {
        // Three gallery images of distinct sizes are installed through DeviceProvider.gallery
        // before the module call, and the module is given the limit "2".
        DeviceProvider.gallery = new String[]{image(File.createTempFile("gallery1", ".jpg"), 10, 12).getPath(),
                image(File.createTempFile("gallery2", ".jpg"), 14, 16).getPath(), image(File.createTempFile("gallery3", ".jpg"), 8, 8).getPath()};
        page.getInstance().callModule("photoModule", "getMutiplePhotoWithParams", "2", "cb");
        ShadowActivity.IntentForResult pick = started(28);
        // The selector is built from the exact intent the page started, so it gets that intent's
        // extras. Its views are found by position: the content root's first child is the confirm
        // button and its second child is the list.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // All three rows are clicked, one more than the limit, yet the answer holds only two
        // images, in list order: 10x12, then 14x16.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        ((Button) root.getChildAt(0)).performClick();
        // The selector's own result code and result intent are handed back to the page as the
        // answer to request 28.
        shadowOf(page).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        List<?> images = (List<?>) answer("cb").get("data");
        assertEquals(2, images.size());
        assertEquals("10x12", size((Map<?, ?>) images.get(0)));
        assertEquals("14x16", size((Map<?, ?>) images.get(1)));
    }

    @Test
    public void cancelledPhotoAnswersNothing() throws Exception {
        page.getInstance().callModule("photoModule", "capturePhoto", "cb");
        shadowOf(page).receiveResult(started(12).intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets any posted callback run first, so a null answer means the
        // cancelled capture answered nothing, not that the answer is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getInstance().getCallbackAnswer("cb"));
    }

    @Test
    public void taskRunWithoutArgumentsHandsTheCallbackNull() throws Exception {
        // A one-element array lets the anonymous callback store its value, and "none" marks that
        // no result has arrived yet.
        final Object[] result = {"none"};
        new TaskRunner<Object, Object>().setCallback(new TaskCallback<Object, Object>() {
            public Object doInBackground(Object param) {
                return String.valueOf(param);
            }

            public void result(Object value) {
                result[0] = value;
            }

            public void start() {
            }

            public void update(int progress) {
            }
        }).runTask();
        // Polls up to 250 times, idling the looper and sleeping 20 ms each round, which is about 5
        // s. runTask() gets no argument, so doInBackground receives null and String.valueOf turns
        // it into "null".
        for (int i = 0; i < 250 && "none".equals(result[0]); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("null", result[0]);
    }
}
