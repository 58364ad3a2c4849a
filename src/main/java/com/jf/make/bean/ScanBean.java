package com.jf.make.bean;

import java.io.Serializable;

/**
 * What the page asks of a scan: how many seconds it may take, 0 for no limit.
 */
public class ScanBean implements Serializable {

    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
