/*
 * Throws the caller's own exception instance when obj is null; the generic T keeps checked
 * exception types declared.
 */
package com.dd.engine.utils;

public class Preconditions {

    public static <T extends Exception> void checkNotNull(Object obj, T e) throws T {
        if (obj == null) {
            throw e;
        }
    }

}
