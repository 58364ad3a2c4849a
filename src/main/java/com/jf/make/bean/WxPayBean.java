/*
 * Filled by Gson from the page's JSON. Two fields take other Java names: "package" is a Java
 * keyword, and the prepay id is stored as payUrl.
 */
package com.jf.make.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The page's WeChat pay JSON: appid, partnerid, prepayid, noncestr, timestamp, package, sign.
 */
public class WxPayBean {

    private String appid;
    private String partnerid;
    /**
     * The JSON's "prepayid" lands in payUrl, so getPayUrl returns the prepay id.
     */
    @SerializedName("prepayid")
    private String payUrl;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String wxPackage;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWxPackage() {
        return wxPackage;
    }

    public String getSign() {
        return sign;
    }
}
