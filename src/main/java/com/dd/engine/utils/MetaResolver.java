/*
 * Maps a file name back to its resource key, reading EngineJsonCache's record when "load_new_meta"
 * is true and EngineBeanCache's otherwise.
 */
package com.dd.engine.utils;

public class MetaResolver {
    public static String resolveMeta(String key) {
        return SpUtils.getBoolean("load_new_meta", false) ?
                EngineJsonCache.getFilename(key) : EngineBeanCache.getOldFilename(key);
    }
}
