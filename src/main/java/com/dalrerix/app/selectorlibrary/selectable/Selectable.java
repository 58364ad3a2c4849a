/*
 * Contract for an item with a path and a checked flag.
 */
package com.dalrerix.app.selectorlibrary.selectable;

public interface Selectable {

    String getPath();

    boolean isChecked();

    void setChecked(boolean checked);

}
