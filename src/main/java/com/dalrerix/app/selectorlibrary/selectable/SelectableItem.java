/*
 * Plain Selectable holding a path and a checked flag, which starts false.
 */
package com.dalrerix.app.selectorlibrary.selectable;

public class SelectableItem implements Selectable {

    private String path;
    private boolean checked;

    /**
     * Returns this so the path can be set in a chained call.
     */
    public SelectableItem setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getPath() {
        return path;
    }
}
