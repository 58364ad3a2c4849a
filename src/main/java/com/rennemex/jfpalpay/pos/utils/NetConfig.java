package com.rennemex.jfpalpay.pos.utils;

/**
 * The payment host's address, set by RennemexEnvironment.
 */
public class NetConfig {
    public static String host = "";
    public static int port;
    public static boolean debug;
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 60000;
}
