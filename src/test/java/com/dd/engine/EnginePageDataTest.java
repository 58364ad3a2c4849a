/*
 * Robolectric tests of the engine's resource loading, run against a page server serving index.js,
 * detail.js, meta.json and a truncated bad.json. Each test sets the load_new_meta and
 * check_resource_md5 preferences first. It then drives EngineManager.request with a tree url
 * (under legacy/ for the old tree format) and pumps the main looper until the listener answers.
 * Page-facing behaviour is checked through module calls on a WXSDKInstance, whose answers arrive
 * as CallBackWebData with code 0000 for success and 1111 for failure. Returned paths are file:
 * urls that the tests read back from disk.
 */
package com.dd.engine;

import static com.dd.engine.TestPages.awaitData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dd.engine.bean.CallBackWebData;
import com.dd.engine.init.EngineManager;
import com.dd.engine.utils.SpUtils;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnginePageDataTest {

    /**
     * One server process serves the whole class, so any test that changes a served file must
     * restore it; bad.json holds JSON cut off mid-object.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index page", "detail.js", "// detail page",
            "meta.json", "{\"title\":\"demo\"}", "bad.json", "{\"base\":");
    /**
     * Rebuilt before every test on a newly set-up activity, so callback ids only need to be unique
     * within one test.
     */
    private WXSDKInstance page;

    @Before
    public void setUp() {
        TestPages.initEngine();
        page = new WXSDKInstance(Robolectric.setupActivity(Activity.class));
    }

    private void flags(boolean newMeta, boolean checkMd5) {
        // commit() writes synchronously, so the engine sees both flags on its very next call.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("load_new_meta", newMeta).putBoolean("check_resource_md5", checkMd5).commit();
    }

    private String tree(boolean legacy) {
        return server.url((legacy ? "legacy/" : "") + "tree.json");
    }

    /** EngineManager.request with the server's tree URL, as the guide's start button sends it. */
    private String request(String url) throws Exception {
        // A one-element array lets the anonymous listener hand its answer back to this method.
        final String[] result = new String[1];
        EngineManager.getInstance().setTreeUrl(url);
        EngineManager.getInstance().request(new EngineManager.MetaListener() {
            @Override
            public void finish(String path) {
                result[0] = path;
            }

            @Override
            public void error(String error) {
                // An error comes back as text starting with "error ", so a failed assertion on the
                // file name shows the engine's message.
                result[0] = "error " + error;
            }
        });
        // Runs at most 500 rounds of 20 ms, about ten seconds; the result is null if neither
        // finish nor error was called by then.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    private CallBackWebData routePath(String key, String callbackId) throws Exception {
        // getRoutePath takes the key and the callback id; awaitData then waits for the answer
        // under that id.
        page.callModule("loadResurceModule", "getRoutePath", key, callbackId);
        return awaitData(page, callbackId);
    }

    private static String text(String fileUrl) throws Exception {
        // Strips the "file:" prefix and reads the rest as a local path; for example,
        // "file:/x/index.js" reads /x/index.js.
        return new String(Files.readAllBytes(new File(fileUrl.substring("file:".length())).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void requestFinishesWithTheEntryPageFile() throws Exception {
        flags(false, false);
        // Query parameters on the tree url must still lead to index.js being saved locally with
        // the served text.
        String entry = request(tree(true) + "?appid=YOUR_APP_ID&platform=android&version=0.0.0");
        assertTrue(entry, entry.startsWith("file:") && entry.endsWith("index.js"));
        assertEquals("// index page", text(entry));
    }

    @Test
    public void legacyTreeRoutePathIsFetchedOnceThenServedFromDisk() throws Exception {
        flags(false, false);
        request(tree(true));
        CallBackWebData first = routePath("detail", "cb1");
        assertEquals("0000", first.getCode());
        assertEquals("// detail page", text((String) first.getData()));

        File served = new File(server.folder, "detail.js");
        // The served copy changes after the first fetch; the second lookup must return the same
        // path and the old text, so the legacy tree serves from disk without fetching again.
        Files.write(served.toPath(), "// changed".getBytes(StandardCharsets.UTF_8));
        try {
            CallBackWebData again = routePath("detail", "cb2");
            assertEquals(first.getData(), again.getData());
            assertEquals("// detail page", text((String) again.getData()));
        } finally {
            // Restored in finally because later tests share this server and expect the original
            // text.
            Files.write(served.toPath(), "// detail page".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void newTreeRoutePathChecksMd5WhenAsked() throws Exception {
        flags(true, false);
        assertTrue(request(tree(false)).endsWith("index.js"));
        CallBackWebData fetched = routePath("detail", "cb1");
        assertEquals("0000", fetched.getCode());
        File local = new File(((String) fetched.getData()).substring("file:".length()));
        assertEquals("// detail page", text((String) fetched.getData()));

        // Overwriting the local copy while md5 checks are off still answers success.
        Files.write(local.toPath(), "// tampered".getBytes(StandardCharsets.UTF_8));
        assertEquals("0000", routePath("detail", "cb2").getCode());

        // With md5 checks on, the tampered copy fails with 1111 and is deleted; the next lookup
        // fetches it again with the original text.
        flags(true, true);
        CallBackWebData checked = routePath("detail", "cb3");
        assertEquals("1111", checked.getCode());
        assertFalse(local.exists());
        assertEquals("0000", routePath("detail", "cb4").getCode());
        assertEquals("// detail page", text("file:" + local.getPath()));
        // A tree that cannot be parsed still finishes with the index.js entry rather than calling
        // error.
        assertTrue(request(server.url("bad.json")).endsWith("index.js"));
    }

    @Test
    public void emptyKeyAnswersFailure() throws Exception {
        flags(false, false);
        // An empty key fails under both the legacy and the new tree.
        assertEquals("1111", routePath("", "cb").getCode());
        flags(true, false);
        assertEquals("1111", routePath("", "cb2").getCode());
    }

    @Test
    public void loadMetaModuleAnswersTheTreeMetaAndRefreshes() throws Exception {
        // Runs the same checks once with the legacy tree and once with the new one.
        for (boolean newMeta : new boolean[]{false, true}) {
            flags(newMeta, false);
            request(tree(!newMeta));
            // getSourceMeta takes only a callback id; its data is a map whose title matches the
            // "demo" served in meta.json.
            page.callModule("loadMetaModule", "getSourceMeta", "meta" + newMeta);
            CallBackWebData meta = awaitData(page, "meta" + newMeta);
            assertEquals("0000", meta.getCode());
            assertEquals("demo", ((Map<?, ?>) meta.getData()).get("title"));

            page.callModule("loadMetaModule", "refreshSourceMeta", "fresh" + newMeta);
            CallBackWebData fresh = awaitData(page, "fresh" + newMeta);
            assertEquals("0000", fresh.getCode());
            // The refreshed tree comes back as a JSON string that names index as its entry.
            assertTrue((String) fresh.getData(), ((String) fresh.getData()).contains("\"entry\":\"index\""));
        }
        // freePort closes its socket before returning, so no server listens on that port and the
        // refresh must answer 1111.
        EngineManager.getInstance().setTreeUrl("http://127.0.0.1:" + TestPages.freePort() + "/tree.json");
        page.callModule("loadMetaModule", "refreshSourceMeta", "down");
        assertEquals("1111", awaitData(page, "down").getCode());
    }
}
