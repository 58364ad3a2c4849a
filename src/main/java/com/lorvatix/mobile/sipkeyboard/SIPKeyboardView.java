/*
 * Turns touches on a soft keyboard into key events for registered listeners. onTouchEvent routes
 * down, move, up, cancel and outside actions to handlers that find the key under the finger with
 * keyAt, keep at most one pressedKey, and call pressKey or a release path. Pressing delete starts
 * repeatRunnable on the view's handler, which keeps re-posting itself every repeatDelay ms until a
 * release or cancel removes it, firing onKeyRepeat for a repeatable key. The listener list is
 * shared by the timer and the touch handlers and is only touched while holding the view's monitor.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatix.mobile.util.TouchGrid;

import java.util.ArrayList;
import java.util.List;

public final class SIPKeyboardView extends BaseKeyboardView {
    // Handler for key repeat
    private Handler handler = new Handler();
    // Key press repeat delay, ms
    private int repeatDelay = 200;
    // Currently pressed key
    private Key pressedKey;
    // Set once the touch is lifted; later moves are ignored
    private boolean touchEnded;
    private int pendingIndex;
    // Listener for keypads events
    interface KeyListener {
        void onTouchCancelled();
        void onPressCancelled();
        void onKeyReleased(Key key, boolean uppercase);
        void onKeyPressed(Key key);
        void onKeyRepeat(Key key);
    }
    // Runnable for key repeat
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public final void run() {
            // The timer keeps rescheduling while a non-space key stays pressed; a non-repeatable
            // key keeps the timer alive but gets no onKeyRepeat callback.
            if (pressedKey != null && pressedKey.code != SPACE) {
                pressedKey.pressed = true;
                if (pressedKey.isRepeatable()) {
                    invalidateKey(pressedKey);
                    // Locks the same monitor as addListener and removeListener, so the list cannot
                    // change while it is being walked.
                    synchronized (SIPKeyboardView.this) {
                        for (KeyListener listener : listeners) {
                            listener.onKeyRepeat(pressedKey);
                        }
                    }
                }
                handler.postDelayed(this, repeatDelay);
            }
        }
    };
    // Store the attached listeners
    final List<KeyListener> listeners = new ArrayList<>();

    public SIPKeyboardView(Context context) {
        this(context, null);
    }

    /**
     * The attrs argument is not passed on; the base view always gets null.
     */
    private SIPKeyboardView(Context context, AttributeSet attrs) {
        super(context, null);
    }

    private boolean notifyCancelled() {
        synchronized (this) {
            for (KeyListener listener : listeners) {
                listener.onTouchCancelled();
            }
        }
        // Always true; the outside-touch branch ignores the result.
        return true;
    }

    /**
     * Cancels rather than commits: listeners get onPressCancelled, never onKeyReleased, so sliding
     * off a key or a cancelled gesture enters nothing. With no key pressed it only stops the timer
     * and clears pressedKey.
     */
    private void releasePressedKey() {
        Key key = pressedKey;
        handler.removeCallbacks(repeatRunnable);
        if (key != null) {
            key.pressed = false;
            if (key.isRepeatable()) {
                invalidateKey(key);
            }
            synchronized (SIPKeyboardView.this) {
                for (KeyListener listener : listeners) {
                    listener.onPressCancelled();
                }
            }
        }
        pressedKey = null;
    }

    private boolean handleDown(MotionEvent motionEvent){
        // A new gesture re-enables move handling that a previous up switched off.
        touchEnded = false;
        Key key = keyAt(motionEvent);
        if (key == null) {
            // Returning false for a down means the framework stops sending this gesture's later
            // events to the view.
            return false;
        }
        // Touching the key that is already pressed must not notify a second press or restart the
        // repeat timer.
        if (key == pressedKey) {
            return true;
        }
        this.releasePressedKey();
        pressedKey = key;
        pressKey(pressedKey);
        return true;
    }

    private boolean handleMove(MotionEvent motionEvent){
        // Moves that arrive after an up, such as from a finger still down after a pointer-up, are
        // ignored until the next down.
        if (touchEnded) {
            return false;
        }
        Key key = keyAt(motionEvent);
        if (key == null) {
            // Sliding into a gap cancels the current press, so lifting there releases nothing.
            releasePressedKey();
            return false;
        }
        if (pressedKey == key) {
            return true;
        }
        // Sliding onto another key cancels the old press with onPressCancelled and presses the new
        // key.
        this.releasePressedKey();
        pressedKey = key;
        pressKey(pressedKey);
        return true;
    }

    private boolean handleUp(MotionEvent motionEvent){
        touchEnded = true;
        Key key = keyAt(motionEvent);
        // Lifting with nothing pressed and no key underneath is not consumed.
        if (key == null && pressedKey == null) {
            return false;
        }
        // The key released is the one pressed during the gesture, not the one under the finger at
        // lift, which may be no key at all.
        key = pressedKey;
        // The timer is stopped before the release callback so no repeat fires after it.
        handler.removeCallbacks(repeatRunnable);
        // The space key gets no release callback, but pressedKey is still cleared below.
        if (key != null && key.code != SPACE) {
            key.pressed = false;
            if (key.isRepeatable()) {
                invalidateKey(key);
            }
            synchronized (this) {
                for (KeyListener listener : listeners) {
                    listener.onKeyReleased(key, uppercase);
                }
            }
        }
        pressedKey = null;
        return true;
    }

    // Maps a touch point to a key: five rows for letters and symbols, a 3x4 grid for numbers
    private Key keyAt(MotionEvent motionEvent){
        int keyIndex;

        // Integer division drops the remainder: width 1005 gives key width 100 and a number-pad
        // column width of 335.
        int keyWidthWithQwert = config.width / 10;//26字母
        int keyWidthWithSymbol = keyWidthWithQwert;
        int keyWidthWithNumber = config.width / 3;//数字
        int keyHeightWithNumber = config.height / 4;
        SIPKeyboardType keyboardType = config.type;
        //此处判断输入法（key）是Qwert/Number/Symbol
        if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
            if(TouchGrid.rowOf(5, config.height, motionEvent) == 0){
                if(TouchGrid.columnOf(keyWidthWithQwert, 0, config.width, motionEvent) > 9){
                    keyIndex = 9;
                }else{
                    keyIndex = TouchGrid.columnOf(keyWidthWithQwert, 0, config.width, motionEvent);
                }
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 1){
                keyIndex = TouchGrid.columnOf(keyWidthWithQwert, 0, config.width, motionEvent);
                if(keyIndex > 9)
                    keyIndex = 9;
                keyIndex = keyIndex + 10;
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 2){
                double xwidth = config.width;
                // The third QWERT row is inset by half a key on each side; with width 1000,
                // touches below x 50 or above x 950 hit no key.
                if(motionEvent.getX() < 0.05 * xwidth || motionEvent.getX() > (xwidth * 0.95)){
                    return null;
                }
                keyIndex = TouchGrid.columnOf(keyWidthWithQwert, keyWidthWithQwert / 2, config.width, motionEvent);
                if(keyIndex > 8)
                    keyIndex = 8;
                // Row 2 covers indices 20 to 28, after row 0 (0 to 9) and row 1 (10 to 19).
                keyIndex = keyIndex + 20;
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 3){
                // With key width 100 the edge keys are 1.5 keys wide: x below 150 gives index 29
                // and x above 850 gives index 37.
                if(motionEvent.getX() < keyWidthWithQwert * 3 / 2){
                    keyIndex = 29;
                }else if(motionEvent.getX() > config.width - keyWidthWithQwert * 3 / 2){
                    keyIndex = 37;
                }else{
                    keyIndex = TouchGrid.columnOf(keyWidthWithQwert, keyWidthWithQwert * 3 / 2, config.width, motionEvent);
                    // The +1 skips index 29, which belongs to the left edge key, so the first
                    // middle column is 30.
                    keyIndex = keyIndex + 29 + 1;
                }
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 4){
                // With key width 100, x below 250 gives 38, above 750 gives 40, and the 500-wide
                // middle gives 39.
                if(motionEvent.getX() < 5 * keyWidthWithQwert / 2){
                    keyIndex = 38;
                }else if(motionEvent.getX() > (config.width - 5 * keyWidthWithQwert / 2)){
                    keyIndex = 40;
                }else{
                    keyIndex = 39;
                }
            }else{
                return null;
            }
        }else if(keyboardType == SIPKeyboardType.NUMBER_KEYBOARD){
            // The number pad is a 3x4 grid read row by row: index = column + row * 3. With width
            // 900 and height 400, a touch at (650, 250) gives 2 + 2 * 3 = 8. Past the third column
            // (a width that is not a multiple of 3) the column stays 2.
            keyIndex = Math.min((int)(motionEvent.getX() / keyWidthWithNumber), 2) + (int)(motionEvent.getY() / keyHeightWithNumber) * 3;
        }else if(keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD){
            if(TouchGrid.rowOf(5, config.height, motionEvent) == 0){
                if(TouchGrid.columnOf(keyWidthWithSymbol, 0, config.width, motionEvent) > 9){
                    keyIndex = 9;
                }else{
                    keyIndex = TouchGrid.columnOf(keyWidthWithSymbol, 0, config.width, motionEvent);
                }
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 1){
                double xwidth = config.width;
                // The second symbol row uses the same half-key inset as the third QWERT row and
                // covers indices 10 to 18.
                if(motionEvent.getX() < 0.05 * xwidth || motionEvent.getX() > (xwidth * 0.95)){
                    return null;
                }
                keyIndex = TouchGrid.columnOf(keyWidthWithSymbol, keyWidthWithSymbol / 2, config.width, motionEvent);
                if(keyIndex > 8)
                    keyIndex = 8;
                keyIndex = keyIndex + 10;
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 2){
                double xwidth = config.width;
                // The third symbol row is inset by 10 percent on each side and shifted one full
                // key, covering indices 19 to 26.
                if(motionEvent.getX() < 0.1 * xwidth || motionEvent.getX() > (xwidth * 0.9)){
                    return null;
                }
                keyIndex = TouchGrid.columnOf(keyWidthWithSymbol, keyWidthWithSymbol, config.width, motionEvent);
                if(keyIndex > 7)
                    keyIndex = 7;
                keyIndex = keyIndex + 10 + 9;
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 3){
                // With width 1000 and key width 100, touches below 250 and between 750 and 850 hit
                // no key, x above 850 gives 32, and the rest starts its columns 250 in and adds
                // 27.
                if(motionEvent.getX() < 0.25 * config.width || (motionEvent.getX() > 0.75 * config.width && motionEvent.getX() < 0.85 * config.width) ){
                    return null;
                }else if(motionEvent.getX() > config.width - keyWidthWithSymbol * 3 / 2){
                    keyIndex = 32;
                }else{
                    keyIndex = TouchGrid.columnOf(keyWidthWithSymbol, keyWidthWithSymbol * 5 / 2, config.width, motionEvent);
                    keyIndex = keyIndex + 10 + 9 + 8;
                }
            }else if(TouchGrid.rowOf(5, config.height, motionEvent) == 4){
                // Row 4 splits like the QWERT bottom row into indices 33, 34 and 35.
                if(motionEvent.getX() < 5 * keyWidthWithSymbol / 2){
                    keyIndex = 33;
                }else if(motionEvent.getX() > (config.width - 5 * keyWidthWithSymbol / 2)){
                    keyIndex = 35;
                }else{
                    keyIndex = 34;
                }
            }else{
                return null;
            }
        }else{
            return null;
        }
        // An index outside the current layout's key list, for example from a layout with fewer
        // keys, counts as no key rather than failing on the list lookup.
        if (keyIndex >= 0 && keyIndex < config.keys.size()) {
            return config.keys.get(keyIndex);
        } else {
            return null;
        }
    }

    private void setPressedKey(Key key){
        pressedKey = key;
    }

    /**
     * Same as releasePressedKey, except that pressedKey is left as it is.
     */
    private void cancelKey(Key key){
        handler.removeCallbacks(repeatRunnable);
        if (key != null) {
            key.pressed = false;
            if (key.isRepeatable()) {
                invalidateKey(key);
            }
            synchronized (SIPKeyboardView.this) {
                for (KeyListener listener : listeners) {
                    listener.onPressCancelled();
                }
            }
        }
    }

    /**
     * Same release as in handleUp, except that pressedKey is not cleared.
     */
    private void releaseKey(Key key){
        handler.removeCallbacks(repeatRunnable);
        if (key != null && key.code != SPACE) {
            key.pressed = false;
            if (key.isRepeatable()) {
                invalidateKey(key);
            }
            synchronized (SIPKeyboardView.this) {
                for (KeyListener listener : listeners) {
                    listener.onKeyReleased(key, uppercase);
                }
            }
        }
    }

    private void pressKey(Key key){
        // Space is never marked pressed and gets no press callback here; like handleUp, this path
        // leaves it out.
        if(key != null && key.code != SPACE){
            key.pressed = true;
            if(key.isRepeatable()) {
                invalidateKey(key);
            }
            // Start repeat timer on delete, otherwise notify the press
            if(key.code == DELETE) {
                // Delete gets no onKeyPressed; its first repeat comes repeatDelay ms after the
                // press.
                handler.postDelayed(repeatRunnable, repeatDelay);
            } else {
                // Any other key stops a pending repeat before the press is reported.
                handler.removeCallbacks(repeatRunnable);
                synchronized(SIPKeyboardView.this) {
                    for(KeyListener listener : listeners) {
                        listener.onKeyPressed(key);
                    }
                }
            }
        }
    }

    /**
     * Remove all listeners
     */
    private void removeAllListeners() {
        synchronized (this) {
            listeners.clear();
        }
    }

    /**
     * Attach single listener
     *
     * @param listener callback to attach
     */
    public final void addListener(KeyListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice; removeListener drops
        // one occurrence per call.
        synchronized (this) {
            listeners.add(listener);
        }
    }

    /**
     * Remove single listener
     *
     * @param listener callback to remove
     */
    public final void removeListener(KeyListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach; a view attached again needs them added again. A held
        // key's repeat timer stops.
        handler.removeCallbacks(repeatRunnable);
        removeAllListeners();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // No layout attached yet
        if(config == null) {
            return false;
        }
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                return handleMove(motionEvent);
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:{
                return handleDown(motionEvent);
            }
            case MotionEvent.ACTION_CANCEL:{
                // A cancelled gesture ends the press without onKeyReleased, so no key is entered.
                releasePressedKey();
                return true;
            }
            case MotionEvent.ACTION_OUTSIDE:{
                // Listeners hear onTouchCancelled, but the pressed key is not released here; the
                // base view then handles the event.
                this.notifyCancelled();
                return super.onTouchEvent(motionEvent);
            }
            case MotionEvent.ACTION_UP:
            // An up from any pointer ends the gesture for this view and sets touchEnded.
            case MotionEvent.ACTION_POINTER_UP: {
                return handleUp(motionEvent);
            }
            default: return super.onTouchEvent(motionEvent);
        }
    }
}
