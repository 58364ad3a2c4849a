/*
 * Stores the fields of an EngineBean config in shared preferences through SpUtils. cacheEngineBean
 * keeps the raw JSON, then writes the base URL, entry and version, plus the resource and meta maps
 * flattened by mapToString; parseResourceMap reverses that format. The top-level keys are the same
 * ones EngineJsonCache uses, so each class overwrites the other's values.
 */
package com.dd.engine.utils;

import com.dd.engine.bean.EngineBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class EngineBeanCache {

    private static String getResource() {
        return SpUtils.getString("engine_json_data_resource");
    }

    public static String getVersion() {
        return SpUtils.getString("engine_json_data_version_with_md5");
    }

    public static String getCachedResource(String key) {
        // Also records the reverse mapping. With resource "home'home.1a.js" and key "home", it
        // returns "home.1a.js" and stores "home" under "home.1a.js_old_filename", so
        // getOldFilename("home.1a.js") gives "home".
        String oldFilename = (String) parseResourceMap(getResource()).get(key);
        setOldFilename(oldFilename,key);
        return oldFilename;
    }

    public static String getOldFilename(String name) {
        return SpUtils.getString(name + "_old_filename");
    }

    public static String getEngineJson() {
        return SpUtils.getString("engine_json_data");
    }

    public static String getBaseUrl() {
        return SpUtils.getString("engine_json_data_base_url");
    }

    public static String getEntry() {
        return SpUtils.getString("engine_json_data_entry");
    }

    private static void setBaseUrl(String baseUrl) {
        SpUtils.putString("engine_json_data_base_url", baseUrl);
    }

    public static void setOldFilename(String key, String oldFilename) {
        SpUtils.putString(key + "_old_filename", oldFilename);
    }

    private static void setResource(String json) {
        SpUtils.putString("engine_json_data_resource", json);
    }

    private static void setEntry(String entry) {
        SpUtils.putString("engine_json_data_entry", entry);
    }

    private static void setMeta(String json) {
        SpUtils.putString("engine_json_data_meta", json);
    }

    public static void setVersion(String version) {
        SpUtils.putString("engine_json_data_version_with_md5", version);
    }

    public static void cacheEngineBean(String engineJson) {
        SpUtils.putString("engine_json_data", engineJson);
        EngineBean engineBean = JsonUtils.fromJson(engineJson, EngineBean.class);
        setBaseUrl(engineBean.getBase());
        setEntry(engineBean.getEntry());
        setVersion(engineBean.getVersion());
        setResource(mapToString(engineBean.getResource()));
        setMeta(mapToString(engineBean.getMeta()));
    }

    public static Map parseResourceMap(String resource) {
        Map<String, String> map = new HashMap<>();
        StringTokenizer items;
        // Entries are split on '#', and key from value on a single quote. A piece with no value
        // maps its key to null, so "a'x#b" gives {a=x, b=null}. StringTokenizer skips empty
        // tokens, so a value written as "b'" also comes back as null.
        for (StringTokenizer entrys = new StringTokenizer(resource,"#"); entrys.hasMoreTokens();
             map.put(items.nextToken(), items.hasMoreTokens() ? items.nextToken() : null)) {
            items = new StringTokenizer(entrys.nextToken(),"'");
        }
        return map;
    }

    public static String mapToString(Map map) {
        Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        // Keys and values must not contain ' or #, or parseResourceMap splits them differently.
        // Null values are written as empty strings, and '#' goes only between entries.
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();
             sb.append(entry.getKey().toString() + "'" + (entry.getValue() == null
                     ? "" : entry.getValue().toString()) + (iterator.hasNext() ? "#" : ""))) {
            entry = (Map.Entry) iterator.next();
        }
        return sb.toString();
    }
}
