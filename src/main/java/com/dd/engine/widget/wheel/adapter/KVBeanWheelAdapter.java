/*
 * Read-only view of a KVBean list for WheelView, giving its count and the name at an index; a null
 * list acts as empty.
 */
package com.dd.engine.widget.wheel.adapter;

import android.content.Context;

import com.dd.engine.bean.KVBean;
import com.dd.engine.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * Shows the names of a level's KVBeans on its wheel.
 */
public class KVBeanWheelAdapter {

    private final ArrayList<KVBean> items;

    public KVBeanWheelAdapter(Context context, ArrayList<KVBean> items, WheelView wheelView) {
        this.items = items == null ? new ArrayList<KVBean>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItemText(int index) {
        // An index outside the list gives "" rather than throwing.
        return index >= 0 && index < items.size() ? items.get(index).getName() : "";
    }
}
