/*
 * Holds payment environment settings and copies each change into the static NetConfig fields, so
 * the setters change the network configuration at once.
 */
package com.rennemex.jfpalpay.pos;

import com.rennemex.jfpalpay.pos.utils.NetConfig;

/**
 *     <ul>
 *         初始化环境参数
 *     </ul>
 */
public final class RennemexEnvironment {

    private String payURL = "";
    private boolean debug = false;

    public String getPayURL() {
        return payURL;
    }

    /**
     * @return true：测试，false：正式.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 测试模式：true，正式环境:false.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        NetConfig.debug = isDebug();
    }


    /**
     * IP地址:端口
     */
    public void setPayURL(String payURL) {
        this.payURL = payURL;

        // Expects "host:port": "a:8080" sets host a and port 8080. payURL is already stored when
        // parsing runs, so with no colon ss[1] throws after the field has changed, and a
        // non-numeric port throws NumberFormatException.
        String[] ss = payURL.split(":");

        NetConfig.host = ss[0];
        NetConfig.port = Integer.parseInt(ss[1]);
    }

}
