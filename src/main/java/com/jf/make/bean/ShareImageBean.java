/*
 * Public share fields; the first four default to empty strings, while merchantName and text
 * default to null.
 */
package com.jf.make.bean;

public class ShareImageBean {
    public String base64 = "";
    public String url = "";
    public String type = "";
    public String autograph = "";
    public String merchantName ;
    public String text ;
}
