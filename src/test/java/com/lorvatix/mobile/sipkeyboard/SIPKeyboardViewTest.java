/*
 * Feeds SIPKeyboardView synthetic touch events and records, in order, each callback its listener
 * receives. The view is laid out at 1080 by 600 so every key gets bounds. The tests then touch key
 * centres to check press, release, repeat and cancel events across every keyboard type.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SIPKeyboardViewTest {

    private SIPKeyboardView keypad;
    /**
     * Each callback appends a short tag with the key code, so a whole event sequence can be
     * compared as one string.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        keypad = new SIPKeyboardView(RuntimeEnvironment.getApplication());
        // Key bounds used by the tests lie inside this 1080 by 600 area.
        keypad.layout(0, 0, 1080, 600);
        keypad.addListener(new SIPKeyboardView.KeyListener() {
            @Override
            public void onTouchCancelled() {
                heard.add("touchCancelled");
            }

            @Override
            public void onPressCancelled() {
                heard.add("cancelled");
            }

            @Override
            public void onKeyReleased(Key key, boolean uppercase) {
                heard.add("released " + key.code);
            }

            @Override
            public void onKeyPressed(Key key) {
                heard.add("pressed " + key.code);
            }

            @Override
            public void onKeyRepeat(Key key) {
                heard.add("repeat " + key.code);
            }
        });
    }

    private void touch(int action, float x, float y) {
        // The down time and the event time are the same instant; only the action and the position
        // differ between calls.
        long t = SystemClock.uptimeMillis();
        keypad.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void everyKeyOfEveryLayoutIsPressedAndReleasedWhereItIsDrawn() {
        for (SIPKeyboardType type : SIPKeyboardType.values()) {
            keypad.setKeyboardType(type);
            for (Key key : keypad.config.keys) {
                heard.clear();
                touch(MotionEvent.ACTION_DOWN, key.bounds.exactCenterX(), key.bounds.exactCenterY());
                touch(MotionEvent.ACTION_UP, key.bounds.exactCenterX(), key.bounds.exactCenterY());
                // Code 32 gives no events, code -5 only a release on lift, and every other key a
                // press then a release; a failure names the layout and the key's label.
                String expected = key.code == 32 ? "[]" : key.code == -5 ? "[released -5]"
                        : "[pressed " + key.code + ", released " + key.code + "]";
                assertEquals(type + " " + key.label, expected, heard.toString());
            }
        }
    }

    @Test
    public void heldDeleteRepeatsAndSlidingOffCancels() {
        keypad.setKeyboardType(SIPKeyboardType.NUMBER_KEYBOARD);
        // Index 11 of the number layout is taken as the delete key, code -5.
        Key delete = keypad.config.keys.get(11);
        touch(MotionEvent.ACTION_DOWN, delete.bounds.exactCenterX(), delete.bounds.exactCenterY());
        // Holding for 650 ms yields exactly three repeats and no press event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertEquals("[repeat -5, repeat -5, repeat -5]", heard.toString());
        touch(MotionEvent.ACTION_UP, delete.bounds.exactCenterX(), delete.bounds.exactCenterY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        // After lifting, idling again adds only the release, so repeating has stopped: three
        // repeats plus the release make four.
        assertEquals(4, heard.size());
        heard.clear();
        touch(MotionEvent.ACTION_DOWN, delete.bounds.exactCenterX(), delete.bounds.exactCenterY());
        // A tap lifted at y 700, below the 600-high view, still reports only a release of -5, and
        // no repeat fires afterwards.
        touch(MotionEvent.ACTION_UP, delete.bounds.exactCenterX(), 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertEquals("[released -5]", heard.toString());

        keypad.setKeyboardType(SIPKeyboardType.QWERT_KEYBOARD);
        heard.clear();
        Key a = keypad.config.keys.get(20);
        touch(MotionEvent.ACTION_DOWN, a.bounds.exactCenterX(), a.bounds.exactCenterY());
        // Moving to x 10, off the pressed key, reports a cancel after the press; the lift adds
        // nothing, and the key's pressed flag is cleared.
        touch(MotionEvent.ACTION_MOVE, 10, a.bounds.exactCenterY());
        touch(MotionEvent.ACTION_UP, 10, a.bounds.exactCenterY());
        assertEquals("[pressed 97, cancelled]", heard.toString());
        assertTrue(!a.pressed);
    }
}
