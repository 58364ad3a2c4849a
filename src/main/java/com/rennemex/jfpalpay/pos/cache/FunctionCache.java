/*
 * Provides one process-wide key-to-object store. The map is static, so every caller shares it, and
 * the singleton is only a handle to it. Lookup, removal and insertion each scan the entries and
 * compare keys with equals.
 */
package com.rennemex.jfpalpay.pos.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能：函数性对象缓存.
 */
public final class FunctionCache {

    protected static Map<String, Object> cache = new HashMap<String, Object>();
    private static FunctionCache instance;

    private FunctionCache() {

    }

    /**
     * 获取单例.
     * <ul>单例(线程安全，懒汉)</ul>
     *
     * @return 返回.
     */
    public synchronized static FunctionCache getInstance() {
        // Synchronized so that concurrent first calls create only one handle; the map methods
        // themselves are not synchronized.
        if (instance == null) {
            instance = new FunctionCache();
        }
        return instance;
    }


    /**
     * 获取key的值.
     *
     * @param key
     * @return
     */
    public Object get(String key) {

        Object object = null;
        for (Map.Entry<String, Object> next : cache.entrySet()) {

            // key.equals is called on the argument, so a null key throws NullPointerException in
            // get, remove and put.
            if (key.equals(next.getKey())) {
                object = next.getValue();
                break;
            }
        }

        return object;
    }

    /**
     * 移除key的值.
     *
     * @param key
     */
    public void remove(Object key) {

        for (Iterator<Map.Entry<String, Object>> it = cache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            if (key.equals(next.getKey())) {
                it.remove();
                break;
            }
        }

    }


    /**
     * 设值进去，key已存在时不覆盖.
     *
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        boolean dupKey = false; //重复
        for (Iterator<Map.Entry<String, Object>> it = cache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            if (key.equals(next.getKey())) {
                dupKey = true;
                break;
            }
        }
        // The first value wins: put("a",1) followed by put("a",2) leaves 1 stored.
        if (!dupKey) {
            cache.put(key, value);
        }
    }

}
