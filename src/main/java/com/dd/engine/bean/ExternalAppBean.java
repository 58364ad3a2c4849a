/*
 * Wraps one nested Android object, which holds a package name and a list of strings; every field
 * is null until set.
 */
package com.dd.engine.bean;

import java.util.ArrayList;

public class ExternalAppBean {

    private Android android;

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    public static class Android {

        private String appPackageName;
        /**
         * Kept as a concrete ArrayList, and it is the caller's list itself, not a copy.
         */
        private ArrayList<String> appMarket;

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public ArrayList<String> getAppMarket() {
            return appMarket;
        }

        public void setAppMarket(ArrayList<String> appMarket) {
            this.appMarket = appMarket;
        }
    }
}
