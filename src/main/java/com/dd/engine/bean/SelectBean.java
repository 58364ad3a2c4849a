/*
 * A title plus a list of KVBean nodes, each of which may hold nested lists of its own.
 */
package com.dd.engine.bean;

import java.util.ArrayList;

public class SelectBean {

    private String title;
    private ArrayList<KVBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<KVBean> getData() {
        return data;
    }

    public void setData(ArrayList<KVBean> data) {
        this.data = data;
    }
}
