/*
 * Exercises the app's custom views on an open page: the secure input component with its in-app
 * keyboard, the image component loading from the local server, TipDialog with its revealing text,
 * and MyEditText pasting from the clipboard. setUp opens index.js before every test, and the logo
 * image is written into the server folder once before any test runs. The helpers touch a view with
 * a single ACTION_UP, list the typing keys of a KeyboardView, and press a key by calling the
 * keyboard's action listener, which is reached through reflection.
 */
package com.jf.make.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.engine.TestPages;
import com.jf.make.R;
import com.jf.make.activity.WeexIndexActivity;
import com.jf.make.view.TipDialog;
import com.jf.make.widget.LoadingTextView;
import com.jf.make.widget.MyEditText;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {

    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index");
    /**
     * The server root URL, to which file names such as index.js and logo.png are appended.
     */
    private static final String base = server.url("");
    private WeexIndexActivity page;

    @BeforeClass
    public static void logo() throws Exception {
        // The logo is 120 by 80, a 3:2 ratio that imageLoadsItsSrc checks on the loaded drawable.
        TestPages.image(server.folder, "logo.png", 120, 80);
    }

    @Before
    public void setUp() throws Exception {
        TestPages.initEngine();
        page = TestPages.openPage(base + "index.js").get();
    }

    private static void touch(View view) {
        // Sends a lone ACTION_UP at (1,1) whose down time and event time are equal, with no
        // ACTION_DOWN before it. In the secure-input test, each such touch toggles the keyboard.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The labels of the keys that type a character, in key order. */
    private static List<String> typing(KeyboardView keyboard) {
        List<String> labels = new ArrayList<>();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // Only keys whose first code is positive are listed; keys whose first code is zero or
            // negative are left out.
            if (key.codes[0] > 0) {
                labels.add(key.label.toString());
            }
        }
        return labels;
    }

    private static void press(KeyboardView keyboard, String label) throws Exception {
        // getOnKeyboardActionListener is protected on KeyboardView, hence the reflection. The
        // key's first code and its full code array go to onKey as a real press would send them.
        Method getListener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getListener.setAccessible(true);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // Matches on label text, where String.valueOf keeps keys that have no label from
            // throwing. The first match wins, and an unknown label fails the test.
            if (label.equals(String.valueOf(key.label))) {
                ((KeyboardView.OnKeyboardActionListener) getListener.invoke(keyboard)).onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void secureInputTypesOnTheInAppKeyboardAndHandsTheTextToThePage() throws Exception {
        // The field is created as the ddsecrityinput component and added to the content view, and
        // the keyboard view from the page layout starts hidden.
        MyEditText field = (MyEditText) page.getInstance().createComponent("ddsecrityinput", Collections.<String, Object>emptyMap()).getHostView();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(field);
        KeyboardView keyboard = page.findViewById(R.id.keyboard_view);
        assertEquals(View.GONE, keyboard.getVisibility());

        touch(field);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Sorted, the typing keys must be the digits 0 to 9 plus "," and "." After one touch hides
        // the keyboard and another shows it again, the key order must differ from before, so the
        // layout is reshuffled when shown.
        List<String> digits = typing(keyboard);
        List<String> sorted = new ArrayList<>(digits);
        Collections.sort(sorted);
        assertEquals("[,, ., 0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", sorted.toString());
        touch(field);
        assertEquals(View.GONE, keyboard.getVisibility());
        touch(field);
        assertNotEquals(digits, typing(keyboard));

        // Typing 1 and 2 and then deleting leaves "1". Pressing 字母 brings up a layout with q.
        // After 数字 and 字母 again, 大写 must be pressed once more before C can be found, and the
        // result "1aB@C" also shows that @ is typed from the 大写 layout.
        press(keyboard, "1");
        press(keyboard, "2");
        press(keyboard, "删除");
        press(keyboard, "字母");
        assertTrue(typing(keyboard).contains("q"));
        press(keyboard, "a");
        press(keyboard, "大写");
        press(keyboard, "B");
        press(keyboard, "@");
        press(keyboard, "数字");
        press(keyboard, "字母");
        press(keyboard, "大写");
        press(keyboard, "C");
        assertEquals("1aB@C", field.getText().toString());
        // 完成 hides the keyboard and fires a change event whose value is the full typed text.
        press(keyboard, "完成");
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals("1aB@C", ((Map<?, ?>) page.getInstance().getFiredEvent("change")).get("value"));
    }

    @Test
    public void imageLoadsItsSrc() throws Exception {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("src", base + "logo.png");
        ImageView image = (ImageView) page.getInstance().createComponent("image", attrs).getHostView();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(image, 300, 200);
        // Waits up to 500 rounds for the drawable. The check 3·h = 2·w, for example 3·80 = 2·120,
        // tests the ratio rather than the size, so any uniform scaling of the logo still passes.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable loaded = image.getDrawable();
        assertEquals(3 * loaded.getIntrinsicHeight(), 2 * loaded.getIntrinsicWidth());
    }

    @Test
    public void tipDialogStaysUntilClosedByCodeWhileItsTextIsRevealed() throws Exception {
        TipDialog dialog = new TipDialog(page);
        final String[] state = new String[1];
        LoadingTextView text = null;
        // The last LoadingTextView in the dialog's view tree is taken as its text, and the
        // listener records the state string it reports.
        for (View view : TestPages.views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            text = view instanceof LoadingTextView ? (LoadingTextView) view : text;
        }
        text.setOnDrawStateListener(status -> state[0] = status);
        dialog.show();
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        // Neither back nor a touch outside may close the dialog. The test then waits for the text
        // to report "ok" and requires its private current field to exceed 100.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        for (int i = 0; i < 500 && state[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", state[0]);
        assertTrue(TestPages.field(text, "current", Integer.class) > 100);
    }

    @Test
    public void myEditTextPastesTheClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is HTML with a plain-text form, and the pasted field must hold the plain text
        // "6222 0000", not the markup.
        clipboard.setPrimaryClip(ClipData.newHtmlText("card", "6222 0000", "<b>6222</b> 0000"));
        MyEditText field = new MyEditText(page);
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("6222 0000", field.getText().toString());
    }
}
