/*
 * Starts the app from its launcher intent against two local servers: one serves pages and the tree
 * URL, the other takes the payment host. System properties set before the class point the app at
 * both servers and are cleared after it. pressStart opens the guide, shows each of its three pages
 * and presses start, then waits until the guide starts an activity or shows a toast. show idles
 * the main looper, gathers the visible text, saves a PNG of the window and returns the text. The
 * tests check the entry page, leaving the guide early, an unreachable tree, and module and
 * component registration.
 */
package com.jf.make.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dd.engine.TestPages;
import com.dd.engine.init.EngineManager;
import com.jf.make.R;
import com.jf.make.activity.LeadActivity;
import com.jf.make.activity.WeexIndexActivity;
import com.jf.make.view.MyViewPager;
import com.rennemex.jfpalpay.pos.RennemexPay;
import com.taobao.weex.WXSDKInstance;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The app as a whole, as the README's start command runs it: App starts, the guide shows, its
 * last page's start button fetches the page tree and opens the entry page. Each screen is printed
 * and saved as target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Each page body is a comment line, and the index comment is the only text the entry-page test
     * expects to see on screen.
     */
    @ClassRule
    public static final TestPages.Server pageServer = TestPages.Server.pages("index.js", "// 码可首页", "order.js", "// 订单");
    @ClassRule
    public static final TestPages.Server paymentHost = TestPages.Server.payments();
    /**
     * Built once from the page server and reused to reset make.tree.url after a test has pointed
     * it elsewhere.
     */
    private static final String tree = pageServer.url("legacy/tree.json");

    @BeforeClass
    public static void pointTheAppAtTheServers() {
        System.setProperty("make.tree.url", tree);
        System.setProperty("make.pay.url", "127.0.0.1:" + paymentHost.port);
    }

    @AfterClass
    public static void forgetTheServers() {
        // Clearing the properties after the class keeps later test classes from inheriting these
        // servers.
        System.clearProperty("make.tree.url");
        System.clearProperty("make.pay.url");
    }

    private static String show(String name, Activity screen) throws Exception {
        // Idling first lets pending layout and posted work land before the text is read and the
        // window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        for (View view : TestPages.views(root, new ArrayList<View>())) {
            // Only TextViews that have text and some visible area count, and their texts are
            // joined with " | " in the order TestPages.views returns them.
            if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).length() > 0) {
                text.append(text.length() == 0 ? "" : " | ").append(((TextView) view).getText());
            }
        }
        // The decor view is drawn at its own size into a bitmap and saved as a PNG under
        // target/screens, creating the folder if needed. Native graphics mode is what makes this
        // drawing real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + screen.getClass().getSimpleName() + ": " + text + "  (" + file + ")");
        return text.toString();
    }

    private static LeadActivity pressStart() throws Exception {
        // The guide is started with the package's own launch intent, as a launcher would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LeadActivity guide = Robolectric.buildActivity(LeadActivity.class, launch).setup().get();
        MyViewPager pager = guide.findViewById(R.id.mViewPager);
        // Visits pages 0 to 2 and saves guide-1 to guide-3, which also leaves the pager on its
        // last page before start is clicked.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            show("guide-" + (page + 1), guide);
        }
        guide.findViewById(R.id.lin_start).performClick();
        // Runs up to 500 rounds of looper idling plus a 20 ms sleep, about 10 s, and stops once
        // the guide has started an activity or any toast exists. peek leaves the started intent in
        // place for the caller.
        for (int i = 0; i < 500 && shadowOf(guide).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return guide;
    }

    @Test
    public void appStartsTheGuideAndTheEntryPage() throws Exception {
        assertEquals(App.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1:" + System.getProperty("make.pay.url").split(":")[1], RennemexPay.getInstance().getEnvironment().getPayURL());
        LeadActivity guide = pressStart();
        // The guide finishes itself once it starts the entry page. TestPages.open builds that
        // started intent into a WeexIndexActivity whose visible text is just the index comment.
        assertTrue(guide.isFinishing());
        WeexIndexActivity entry = TestPages.open(shadowOf(guide).getNextStartedActivity()).get();
        assertEquals("// 码可首页", show("entry-page", entry));
    }

    @Test
    public void leavingTheGuideBeforeTheTreeArrivesOpensNothing() throws Exception {
        // Here the guide is paused, stopped and destroyed right after start is pressed, before the
        // tree can arrive.
        ActivityController<LeadActivity> guide = Robolectric.buildActivity(LeadActivity.class).setup();
        ((MyViewPager) guide.get().findViewById(R.id.mViewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.get().findViewById(R.id.lin_start).performClick();
        guide.pause().stop().destroy();
        // Waits until EngineManager's private treeUrl field equals the tree URL, which shows the
        // fetch went ahead, and then checks that the destroyed guide started nothing.
        for (int i = 0; i < 500 && !tree.equals(TestPages.field(EngineManager.getInstance(), "treeUrl", String.class)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(tree, TestPages.field(EngineManager.getInstance(), "treeUrl", String.class));
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
    }

    @Test
    public void startWithTheServerDownToasts() throws Exception {
        // A free port with nothing listening makes the tree fetch fail. The guide must stay open
        // and show the network-error toast with code (01), and finally restores the tree URL for
        // the other tests.
        System.setProperty("make.tree.url", "http://127.0.0.1:" + TestPages.freePort() + "/legacy/tree.json");
        try {
            LeadActivity guide = pressStart();
            assertEquals("网络异常 (01) ", ShadowToast.getTextOfLatestToast());
            assertTrue(!guide.isFinishing());
        } finally {
            System.setProperty("make.tree.url", tree);
        }
    }

    @Test
    public void appRegistersEveryModuleAndComponent() throws Exception {
        // Uses a fresh instance on a set-up WeexIndexActivity. Calling a nonexistent method must
        // throw NoSuchMethodException with the message "name.noSuchMethod" for every listed name;
        // reaching the AssertionError means the call did not throw at all.
        WXSDKInstance page = new WXSDKInstance(Robolectric.setupActivity(WeexIndexActivity.class));
        String[] modules = {"upgradeModule", "refreshModule", "loadMetaModule", "encryptModule", "scanModule", "secureModule",
                "shareModule", "appSettingModule", "timePickerModule", "saveImageToNativeModule", "swipBackModule", "payModule",
                "serviceModule", "loadResurceModule", "transitionModule", "pageManagerModule", "photoModule", "contactsModule",
                "jsonPickModule", "qrCodeModule", "netWorkModule", "externalAppModule", "channel", "statusBarModule",
                "systemModule", "systemShareModule", "jfLoadingModule", "shakeModule", "navigator"};
        for (String module : modules) {
            try {
                page.callModule(module, "noSuchMethod");
                throw new AssertionError(module);
            } catch (NoSuchMethodException registered) {
                assertEquals(module + ".noSuchMethod", registered.getMessage());
            }
        }
        // Both component names must create a component that has a host view.
        assertTrue(page.createComponent("ddsecrityinput", Collections.<String, Object>emptyMap()).getHostView() != null);
        assertTrue(page.createComponent("image", Collections.<String, Object>emptyMap()).getHostView() != null);
    }
}
