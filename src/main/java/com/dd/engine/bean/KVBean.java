/*
 * A named node whose value is a list of further KVBeans, so instances nest into a tree of any
 * depth.
 */
package com.dd.engine.bean;

import java.util.ArrayList;

public class KVBean {

    private String name;
    private ArrayList<KVBean> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<KVBean> getValue() {
        return value;
    }

    public void setValue(ArrayList<KVBean> value) {
        this.value = value;
    }
}
