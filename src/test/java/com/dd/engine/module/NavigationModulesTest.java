/*
 * Robolectric tests of the page modules. Each test opens WeexIndexActivity pages over a page
 * server holding index, a, b and c, then calls a module through a page's WXSDKInstance. It checks
 * the callback code and what happened to the activities. Navigation started by a module is checked
 * by taking the next started intent from the shadow activity and opening it with follow.
 * ActivityStack's list is cleared before each test and before each group of four pages, so stack
 * positions count only the pages opened here.
 */
package com.dd.engine.module;

import static com.dd.engine.TestPages.awaitData;
import static com.dd.engine.TestPages.openPage;
import static com.dd.engine.TestPages.shownText;
import static com.dd.engine.TestPages.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.engine.R;
import com.dd.engine.TestPages;
import com.dd.engine.utils.KitkatViewGroup;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationModulesTest {

    /**
     * One server process for the whole class; every test opens its pages from it.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index", "a.js", "// a", "b.js", "// b", "c.js", "// c");
    /**
     * Only the port is needed, which the rule picks in its constructor before the server starts;
     * url("") ends in "/", so page names are appended directly.
     */
    private static final String base = server.url("");

    @Before
    public void setUp() throws Exception {
        TestPages.initEngine();
        // Drops pages left on ActivityStack by earlier tests, whose activities are not closed.
        stack().clear();
    }

    /**
     * Opens index, a, b and c in order, so position 0 is the root and position 3 is the top page
     * that makes the calls.
     */
    private List<WeexIndexActivity> fourPages() throws Exception {
        stack().clear();
        List<WeexIndexActivity> pages = new ArrayList<>();
        for (String name : new String[]{"index.js", "a.js", "b.js", "c.js"}) {
            pages.add(openPage(base + name).get());
        }
        return pages;
    }

    private static String finishing(List<WeexIndexActivity> pages) {
        StringBuilder sb = new StringBuilder();
        for (WeexIndexActivity page : pages) {
            // One character per page, 'x' if it is finishing; for example, "--xx" means the two
            // top pages closed.
            sb.append(page.isFinishing() ? 'x' : '-');
        }
        return sb.toString();
    }

    /** The page that a started DDWEEX VIEW intent resolves to, opened. */
    private WeexIndexActivity follow(Intent started) throws Exception {
        // The category carries the app package because DDNavigatorModule builds it from
        // getPackageName, so this literal holds only for that package.
        assertTrue(started.hasCategory("com.torlatro.make.android.intent.category.DDWEEX"));
        // Checks that the manifest routes the intent to WeexIndexActivity before the test opens it
        // by hand.
        assertEquals(WeexIndexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return TestPages.open(started).get();
    }

    @Test
    public void transitionPresentsOnceAndDismissCloses() throws Exception {
        WeexIndexActivity root = openPage(base + "index.js").get();
        WXSDKInstance page = root.getInstance();
        String params = "{\"url\":\"" + base + "a.js\"}";
        page.callModule("transitionModule", "present", params, "p1");
        assertEquals("0000", awaitData(page, "p1").getCode());
        // The first present answers 0000 and starts the page, which must render a.js.
        WeexIndexActivity presented = follow(shadowOf(root).getNextStartedActivity());
        assertEquals("// a", shownText(presented));

        // Presenting the same url again still answers 0000 but starts no activity.
        page.callModule("transitionModule", "present", params, "p2");
        assertEquals("0000", awaitData(page, "p2").getCode());
        assertNull(shadowOf(root).getNextStartedActivity());

        // Empty params produce no answer at all, neither success nor failure, even after the
        // looper has run.
        page.callModule("transitionModule", "present", "", "p3");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getCallbackAnswer("p3"));

        // dismiss is called on the presented page's own instance and closes that page.
        presented.getInstance().callModule("transitionModule", "dismiss", "", "d");
        assertEquals("0000", awaitData(presented.getInstance(), "d").getCode());
        assertTrue(presented.isFinishing());
    }

    @Test
    public void pageManagerClosesThePagesItsParamsName() throws Exception {
        List<WeexIndexActivity> pages = fourPages();
        // popBack "2" from the top of four pages closes the top two, giving "--xx".
        pages.get(3).getInstance().callModule("pageManagerModule", "popWithParam", "{\"popBack\":\"2\",\"popFront\":\"\"}", "pop");
        assertEquals("0000", awaitData(pages.get(3).getInstance(), "pop").getCode());
        assertEquals("--xx", finishing(pages));

        pages = fourPages();
        // popFront "1" keeps only the root and closes the other three, giving "-xxx".
        pages.get(3).getInstance().callModule("pageManagerModule", "popWithParam", "{\"popBack\":\"\",\"popFront\":\"1\"}", "pop");
        assertEquals("-xxx", finishing(pages));

        pages = fourPages();
        // A missing popBack or a non-numeric one answers 1111 and closes nothing, as the "----"
        // below shows.
        pages.get(3).getInstance().callModule("pageManagerModule", "popWithParam", "{\"popFront\":\"1\"}", "bad");
        assertEquals("1111", awaitData(pages.get(3).getInstance(), "bad").getCode());
        pages.get(3).getInstance().callModule("pageManagerModule", "deletePageWithParam", "{\"popBack\":\"x\"}", "bad2");
        assertEquals("1111", awaitData(pages.get(3).getInstance(), "bad2").getCode());
        assertEquals("----", finishing(pages));

        pages = fourPages();
        // deletePageWithParam with popBack "3" closes pages 1 and 2 but leaves both the root and
        // the calling page open.
        pages.get(3).getInstance().callModule("pageManagerModule", "deletePageWithParam", "{\"popBack\":\"3\",\"popFront\":\"\"}", "del");
        assertEquals("0000", awaitData(pages.get(3).getInstance(), "del").getCode());
        assertEquals("-xx-", finishing(pages));

        pages = fourPages();
        // popFront "1" on deletePageWithParam gives the same "-xx-" result.
        pages.get(3).getInstance().callModule("pageManagerModule", "deletePageWithParam", "{\"popBack\":\"\",\"popFront\":\"1\"}", "del");
        assertEquals("-xx-", finishing(pages));

        pages = fourPages();
        // popToRootPage takes only a callback id and closes everything above the root.
        pages.get(3).getInstance().callModule("pageManagerModule", "popToRootPage", "root");
        assertEquals("0000", awaitData(pages.get(3).getInstance(), "root").getCode());
        assertEquals("-xxx", finishing(pages));
    }

    /** The input method is active while a field has focus, as on a device. */
    @Implements(InputMethodManager.class)
    public static class ActiveInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    @Test
    @Config(shadows = ActiveInputMethodManager.class)
    public void closeKeyboardHidesIt() throws Exception {
        WeexIndexActivity page = openPage(base + "index.js").get();
        EditText field = new EditText(page);
        // The field replaces the page content and becomes the current focus before the soft input
        // is shown for it.
        page.setContentView(field);
        shadowOf(page).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        page.getInstance().callModule("pageManagerModule", "closeKeyboard", "cb");
        // Checked right after callModule without running the looper, so the keyboard must already
        // be hidden when the call returns.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void navigatorPushesAndPops() throws Exception {
        WeexIndexActivity root = openPage(base + "index.js").get();
        // push reads the url from JSON params, and the answer must come before the new page is
        // opened.
        root.getInstance().callModule("navigator", "push", "{\"url\":\"" + base + "b.js\"}", "push");
        assertEquals("0000", awaitData(root.getInstance(), "push").getCode());
        WeexIndexActivity pushed = follow(shadowOf(root).getNextStartedActivity());
        assertEquals("// b", shownText(pushed));
        // pop's params are ignored; the calling page is finishing as soon as the call returns.
        pushed.getInstance().callModule("navigator", "pop", "{}", "pop");
        assertTrue(pushed.isFinishing());
    }

    @Test
    public void channelEventsReachTheOtherPages() throws Exception {
        WeexIndexActivity listener = openPage(base + "index.js").get();
        WeexIndexActivity poster = openPage(base + "a.js").get();
        // Only the first page listens; the callback ids here are what await looks up on that page.
        listener.getInstance().callModule("channel", "addEventListener", "greeting", "onGreeting");
        listener.getInstance().callModule("channel", "addEventListener", "MobileShakeEvent", "onShake");
        // Posted from the other page, the raw params string reaches the listener unchanged.
        poster.getInstance().callModule("channel", "postMessage", "greeting", "{\"x\":1}");
        assertEquals("{\"x\":1}", TestPages.await(listener.getInstance(), "onGreeting"));

        // Sent with the same action and extras straight from an activity, without going through
        // postMessage.
        poster.sendBroadcast(new Intent("makewx_global_action").putExtra("eventName", "MobileShakeEvent").putExtra("eventParams", "shaken"));
        assertEquals("shaken", TestPages.await(listener.getInstance(), "onShake"));
    }

    @Test
    public void statusBarColourIsTakenByLaterKitkatViews() throws Exception {
        WeexIndexActivity page = openPage(base + "index.js").get();
        // The callback id is empty and no answer is awaited.
        page.getInstance().callModule("statusBarModule", "setStatusbarColor", "#FF0000", "");
        // A KitkatViewGroup created after the call must take the red colour as its background.
        assertEquals(Color.RED, ((ColorDrawable) new KitkatViewGroup(page).getBackground()).getColor());
    }

    @Test
    public void loadingModuleShowsAndHidesItsDialog() throws Exception {
        WeexIndexActivity page = openPage(base + "index.js").get();
        // The text argument comes before the callback id and becomes the dialog's label.
        page.getInstance().callModule("jfLoadingModule", "show", "加载中", "show");
        assertEquals("0000", awaitData(page.getInstance(), "show").getCode());
        // The latest dialog is the one show opened; its R.id.tv view holds the label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
        page.getInstance().callModule("jfLoadingModule", "dismiss", "hide");
        assertEquals("0000", awaitData(page.getInstance(), "hide").getCode());
        // dismiss hides this same dialog instance rather than replacing it.
        assertFalse(dialog.isShowing());
    }
}
