package com.jf.make.util;

/**
 * The build's values. The system property make.tree.url, when set, replaces the page tree's
 * address.
 */
public class Constants {

    public static final String APP_USER = "make";

    public static String getMetaUrl() {
        return System.getProperty("make.tree.url", "https://assets.example/www_make_v1/app/entry/tree.json");
    }
}
