/* Stand-in for the Weex engine's http response (com.taobao.weex is not served). */
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorMsg;
}
