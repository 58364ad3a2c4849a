/*
 * Callback for a wheel whose current index moved, given the old and the new index.
 */
package com.dd.engine.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
