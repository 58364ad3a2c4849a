/*
 * Two strings, md5 and src, with plain accessors; EngineNewBean maps its resource keys to these.
 */
package com.dd.engine.bean;

public class ResourceItem {

    private String md5;
    private String src;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
