/*
 * Pairs a string code with an untyped data object; the setters store whatever they get, without
 * checks.
 */
package com.dd.engine.bean;

public class CallBackWebData {

    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
