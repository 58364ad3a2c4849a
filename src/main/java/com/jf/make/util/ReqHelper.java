package com.jf.make.util;

import com.rennemex.jfpalpay.pos.RennemexEnvironment;

/**
 * The payment library's environment, one for the app. The system property make.pay.url, when
 * set, is the payment host's address (ip:port) in place of the one the app chose.
 */
public class ReqHelper {

    private static RennemexEnvironment environment;

    public static synchronized RennemexEnvironment getRennemexEnvironment() {
        if (environment == null) {
            environment = new RennemexEnvironment();
        }
        return environment;
    }

    public static void updateEnv() {
        String url = System.getProperty("make.pay.url");
        if (url != null && !url.isEmpty()) {
            getRennemexEnvironment().setPayURL(url);
        }
    }
}
