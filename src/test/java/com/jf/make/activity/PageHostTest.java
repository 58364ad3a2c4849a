/*
 * Tests how WeexIndexActivity hosts pages: loading them from http and file: URLs, tracking open
 * pages on a stack, re-rendering on a module call or a debug broadcast, and handling a missing URL
 * or an empty page file. Each test opens its pages with TestPages helpers and reads the rendered
 * text with shownText. setUp clears the stack, so the size checks count only the current test's
 * pages. Files written into the server's folder are shared by every test in the class, so a test
 * that changes a served page restores it afterwards.
 */
package com.jf.make.activity;

import static com.dd.engine.TestPages.awaitData;
import static com.dd.engine.TestPages.openPage;
import static com.dd.engine.TestPages.shownText;
import static com.dd.engine.TestPages.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dd.engine.TestPages;
import com.dd.engine.utils.SpUtils;
import com.jf.make.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageHostTest {

    /**
     * Serves two pages; their folder doubles as a place to write local files that pages open
     * through file: URLs.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index page", "detail.js", "// detail page");
    private static final File pages = server.folder;
    private static final String base = server.url("");

    @Before
    public void setUp() throws Exception {
        TestPages.initEngine();
        stack().clear();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void httpAndFilePagesRenderAndStayOnTheStackWhileOpen() throws Exception {
        ActivityController<WeexIndexActivity> http = openPage(base + "index.js");
        assertEquals("// index page", shownText(http.get()));
        File local = new File(pages, "local.txt");
        write(local, "// local page");
        // A file: URL is read straight from disk; while both pages are open the stack holds two
        // entries, and destroying each page removes its entry.
        ActivityController<WeexIndexActivity> file = openPage("file:" + local.getPath());
        assertEquals("// local page", shownText(file.get()));
        assertEquals(2, stack().size());

        http.destroy();
        assertEquals(1, stack().size());
        file.destroy();
        assertTrue(stack().isEmpty());
    }

    @Test
    public void aPageWithoutUriToastsAndRendersNothing() throws Exception {
        // Opened with no URL, the host shows the uri-null toast, renders nothing and stays off the
        // stack.
        ActivityController<WeexIndexActivity> page = Robolectric.buildActivity(WeexIndexActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.get().getString(R.string.engine_activity_text_uri_null), ShadowToast.getTextOfLatestToast());
        assertNull(shownText(page.get()));
        assertTrue(stack().isEmpty());
    }

    @Test
    public void refreshModuleRendersAgainAndResetClosesAllAboveRoot() throws Exception {
        File detail = new File(pages, "detail.js");
        ActivityController<WeexIndexActivity> root = openPage(base + "index.js");
        ActivityController<WeexIndexActivity> page = openPage(base + "detail.js");
        // The served detail page is changed after it has rendered, so only a fresh load can show
        // the new text.
        write(detail, "// detail page, new");
        try {
            page.get().getInstance().callModule("refreshModule", "refreshPage", "cb");
            // The page may render the new text after work off the main thread, so this polls for
            // up to 500 rounds of 20 ms.
            for (int i = 0; i < 500 && !"// detail page, new".equals(shownText(page.get())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("// detail page, new", shownText(page.get()));
        } finally {
            // Restored in finally so later tests load the original detail page even if this one
            // fails.
            write(detail, "// detail page");
        }
        // resetPage answers 0000 and finishes every page above the root, while the root page stays
        // open.
        page.get().getInstance().callModule("refreshModule", "resetPage", "reset");
        assertEquals("0000", awaitData(page.get().getInstance(), "reset").getCode());
        assertTrue(page.get().isFinishing());
        assertFalse(root.get().isFinishing());
    }

    @Test
    public void debugRefreshBroadcastRendersAgain() throws Exception {
        // The debug_back_refresh flag lets the page react to the refresh broadcast, whose action
        // ends with the page's file name.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("debug_back_refresh", true).commit();
        File local = new File(pages, "debug.txt");
        write(local, "// before");
        ActivityController<WeexIndexActivity> page = openPage("file:" + local.getPath());
        write(local, "// after");
        page.get().sendBroadcast(new Intent("action_make_debug_refresh_debug.txt"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("// after", shownText(page.get()));
    }

    @Test
    public void exceptionDialogOkDeletesThePageFileAndCloses() throws Exception {
        File empty = new File(pages, "empty.txt");
        write(empty, "");
        // An empty page file fails to render, and the host shows an alert; pressing its positive
        // button deletes the file and finishes the page.
        ActivityController<WeexIndexActivity> page = Robolectric.buildActivity(WeexIndexActivity.class,
                new Intent().putExtra("URL", "file:" + empty.getPath())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.exists());
        assertTrue(page.get().isFinishing());
    }
}
