/* Stand-in for the Weex engine's http request (com.taobao.weex is not served). */
package com.taobao.weex.common;

public class WXRequest {
    public String url;
    public String method;
}
