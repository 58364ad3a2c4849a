package com.dd.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.engine.activity.ActivityStack;
import com.dd.engine.bean.CallBackWebData;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the stubs' page server and waits for what a page's callback gets. */
public class TestPages {

    /** The app, which App set up with the engine and its modules (TestApp mounts the storage). */
    public static Application initEngine() {
        return RuntimeEnvironment.getApplication();
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A folder of bundles, each given as name then text. */
    public static File folder(String... namesAndTexts) throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            Files.write(new File(dir, namesAndTexts[i]).toPath(), namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /**
     * A stand-in server from stubs/ for a test class (a @ClassRule), run with java as the README
     * does on a free port: the page server over a folder of files, or the payment host.
     */
    public static class Server extends ExternalResource {
        public final File folder;
        public final int port;
        private final String file;
        private Process process;

        private Server(String file, String... namesAndTexts) {
            try {
                this.file = file;
                this.folder = namesAndTexts == null ? null : folder(namesAndTexts);
                this.port = freePort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The page server over a folder of the given files, each name then text. */
        public static Server pages(String... namesAndTexts) {
            return new Server("stubs/PageServer.java", namesAndTexts);
        }

        public static Server payments() {
            return new Server("stubs/PaymentHost.java", (String[]) null);
        }

        @Override
        protected void before() throws Throwable {
            process = folder == null ? stub(port, file, String.valueOf(port)) : stub(port, file, folder.getPath(), String.valueOf(port));
        }

        @Override
        protected void after() {
            process.destroy();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + port + "/" + path;
        }
    }

    /** An image file of the given size in folder, in the format its name ends with. */
    public static File image(File folder, String name, int width, int height) throws Exception {
        File file = new File(folder, name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB),
                name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** Runs a stand-in server from stubs/ with java, as the README does; returns once it listens on port. */
    public static Process stub(int port, String... command) throws Exception {
        String[] line = new String[command.length + 1];
        line[0] = System.getProperty("java.home") + "/bin/java";
        System.arraycopy(command, 0, line, 1, command.length);
        Process process = new ProcessBuilder(line).inheritIO().start();
        for (int i = 0; i < 600; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return process;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException(command[0] + " did not start");
    }

    /** Opens the page of url in a WeexIndexActivity, as a URL extra, and waits for it to render. */
    public static ActivityController<WeexIndexActivity> openPage(String url) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), WeexIndexActivity.class).putExtra("URL", url));
    }

    public static ActivityController<WeexIndexActivity> open(Intent intent) throws Exception {
        ActivityController<WeexIndexActivity> page = Robolectric.buildActivity(WeexIndexActivity.class, intent).setup();
        for (int i = 0; i < 500 && shownText(page.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    /** The text the stand-in rendered the page as, or null before it rendered. */
    public static String shownText(Activity page) {
        ViewGroup container = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    /** A private field's value, from the owner's class or one it extends. */
    public static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return type.cast(field.get(owner));
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** The view and all views inside it, added to found. */
    public static List<android.view.View> views(android.view.View view, List<android.view.View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A swipe from the page's left edge a third of the way across. */
    public static void swipeFromLeftEdge(Activity page) {
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 100, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 300, 100, 0));
    }

    /** An app of that package on the device, signed (WeChat's SDK reads the signature). */
    public static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The pages on ActivityStack. */
    public static List<?> stack() throws Exception {
        java.lang.reflect.Field field = ActivityStack.class.getDeclaredField("activities");
        field.setAccessible(true);
        return (List<?>) field.get(null);
    }

    /** Runs the main looper until the callback is answered. */
    public static Object await(WXSDKInstance instance, String callbackId) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = instance.getCallbackAnswer(callbackId);
            if (answer != null) {
                return answer;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer for " + callbackId);
    }

    private static int calls;

    /** The page calls module.method(args, callbackId); what the callback gets. */
    public static CallBackWebData call(WXSDKInstance page, String module, String method, Object... args) throws Exception {
        String callbackId = "call" + (++calls);
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = callbackId;
        page.callModule(module, method, all);
        return awaitData(page, callbackId);
    }

    public static CallBackWebData awaitData(WXSDKInstance instance, String callbackId) throws Exception {
        return (CallBackWebData) await(instance, callbackId);
    }
}
