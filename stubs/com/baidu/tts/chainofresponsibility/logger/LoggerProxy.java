/* Stand-in for the speech SDK's log switch (not served). */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean printable) {
        LoggerProxy.printable = printable;
    }
}
