/*
 * Renders a soft keypad. layoutKeys turns the chosen layout table into Key rectangles whenever the
 * view's size or the layout type changes. The resulting KeyboardConfig is what onDraw paints and
 * what subclasses read. config stays null until the view has a positive size. uppercase changes
 * only how labels are drawn. Pressed keys are drawn highlighted, and invalidateKey lets a subclass
 * repaint one key's rectangle after changing its pressed flag.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the keys of the layout on show and holds the three layouts. Widths are in tenths of the
 * keypad's width; a negative width is a gap. Letters: rows of 10, 10 and 9 (half a key in), then 9
 * with a wide key at each end, then 3; numbers: a 3x4 grid; symbols: rows of 10, 9 (half a key
 * in) and 8 (a key in), then 5 (2.5 keys in) and a wide key at the end, then 3.
 */
public class BaseKeyboardView extends View {
    static final int SHIFT = -1, CHANGE = -2, DONE = -4, DELETE = -5, SPACE = 32;
    private static final double THIRD = 10 / 3.0;
    /**
     * Each row starts with its left offset in tenths. A String then adds one key of width 1 per
     * character, typing that character. A negative number adds a gap of that size. Any other
     * number is a width followed by a code and a label.
     */
    private static final Object[][] QWERT = {
            {0.0, "1234567890"}, {0.0, "qwertyuiop"}, {0.5, "asdfghjkl"},
            {0.0, 1.5, SHIFT, "⇧", "zxcvbnm", 1.5, DELETE, "删除"},
            {0.0, 2.5, CHANGE, "符号", 5.0, SPACE, "空格", 2.5, DONE, "完成"}};
    /**
     * THIRD is 10/3, so three keys fill the row's ten tenths.
     */
    private static final Object[][] NUMBER = {
            {0.0, THIRD, '1', "1", THIRD, '2', "2", THIRD, '3', "3"}, {0.0, THIRD, '4', "4", THIRD, '5', "5", THIRD, '6', "6"},
            {0.0, THIRD, '7', "7", THIRD, '8', "8", THIRD, '9', "9"}, {0.0, THIRD, CHANGE, "字母", THIRD, '0', "0", THIRD, DELETE, "删除"}};
    /**
     * The -1.0 leaves a one-key gap before delete: 2.5 offset + 5 keys + 1 gap + 1.5 comes to 10.
     */
    private static final Object[][] SYMBOL = {
            {0.0, "!@#$%^&*()"}, {0.5, "-_=+[]{};"}, {1.0, ":'\",.<>?"}, {2.5, "/\\|~`", -1.0, 1.5, DELETE, "删除"},
            {0.0, 2.5, CHANGE, "字母", 5.0, SPACE, "空格", 2.5, DONE, "完成"}};

    protected KeyboardConfig config;
    protected boolean uppercase;
    private SIPKeyboardType type = SIPKeyboardType.QWERT_KEYBOARD;
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xD6, 0xD8, 0xDC));
        textPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setKeyboardType(SIPKeyboardType type) {
        this.type = type;
        // Lays the keys out again at the current size, so the next draw shows the new layout.
        layoutKeys(getWidth(), getHeight());
        invalidate();
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
        invalidate();
    }

    protected void invalidateKey(Key key) {
        invalidate(key.bounds);
    }

    private void layoutKeys(int width, int height) {
        // Before the first layout pass, width and height are 0. Called then, this only clears
        // config, which makes onDraw draw nothing, and onSizeChanged lays the keys out later.
        if (width <= 0 || height <= 0) {
            config = null;
            return;
        }
        // Any type other than number or symbol, null included, gets the letters table.
        Object[][] rows = type == SIPKeyboardType.NUMBER_KEYBOARD ? NUMBER : type == SIPKeyboardType.SYMBOL_KEYBOARD ? SYMBOL : QWERT;
        List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            // Integer division splits the height so that adjacent rows share an edge. At height
            // 601 with 5 rows, row 1 runs from 120 to 240, and the last row ends at exactly 601.
            int top = height * r / rows.length;
            int bottom = height * (r + 1) / rows.length;
            double x = (Double) rows[r][0];
            for (int i = 1; i < rows[r].length; ) {
                if (rows[r][i] instanceof String) {
                    for (char c : ((String) rows[r][i]).toCharArray()) {
                        // For example, at width 1080 a key at x 0.5 spans from 54 to 162 pixels.
                        keys.add(new Key(c, String.valueOf(c), new Rect((int) (x * width / 10), top, (int) ((x + 1) * width / 10), bottom)));
                        x += 1;
                    }
                    i++;
                } else if ((Double) rows[r][i] < 0) {
                    // Subtracting a negative gap moves x right by the gap's size.
                    x -= (Double) rows[r][i];
                    i++;
                } else {
                    double w = (Double) rows[r][i];
                    // NUMBER codes are chars ('1' is 49) and the others are Integers, so the
                    // Object is unboxed by its actual type.
                    int code = rows[r][i + 1] instanceof Character ? (Character) rows[r][i + 1] : (Integer) rows[r][i + 1];
                    keys.add(new Key(code, (String) rows[r][i + 2], new Rect((int) (x * width / 10), top, (int) ((x + w) * width / 10), bottom)));
                    x += w;
                    i += 3;
                }
            }
        }
        config = new KeyboardConfig(width, height, type, keys);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 240dp of height, which resolveSize caps under an AT_MOST spec and replaces
        // under EXACTLY. Width follows the parent's spec.
        int height = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutKeys(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (config == null) {
            return;
        }
        for (Key key : config.keys) {
            keyPaint.setColor(key.pressed ? Color.rgb(0x90, 0xCA, 0xF9) : Color.WHITE);
            Rect r = key.bounds;
            // The 2-pixel inset on each side leaves a strip of background between neighbouring
            // keys.
            canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, keyPaint);
            // Only the label changes here; key.code keeps the character from the table.
            String label = uppercase ? key.label.toUpperCase() : key.label;
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on the key rather than placing the baseline there.
            canvas.drawText(label, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
