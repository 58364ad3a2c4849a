/*
 * Stores an EngineNewBean config in shared preferences through SpUtils. Top-level fields go under
 * fixed keys, and each resource's md5 and src go under "<key>_md5" and "<key>_src".
 * cacheEngineJson clears the top-level keys before writing, including the resource string
 * EngineBeanCache stores. resolveFilename derives a file name from a stored src and records a
 * reverse mapping that getFilename reads. Its top-level keys are shared with EngineBeanCache.
 */
package com.dd.engine.utils;

import com.dd.engine.bean.EngineNewBean;
import com.dd.engine.bean.ResourceItem;

import java.util.Map;

public class EngineJsonCache {
    public static String getVersion() {
        return SpUtils.getString("engine_json_data_version_with_md5");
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

    public static String getMd5(String key) {
        return SpUtils.getString(key + "_md5");
    }

    public static String getSrc(String key) {
        return SpUtils.getString(key + "_src");
    }

    public static String getFilename(String key) {
        return SpUtils.getString(key + "_filename");
    }

    private static void setBaseUrl(String baseUrl) {
        SpUtils.putString("engine_json_data_base_url", baseUrl);
    }

    private static void setSrc(String key, String src) {
        SpUtils.putString(key + "_src", src);
    }

    private static void setEngineJson(String string) {
        SpUtils.putString("engine_json_data", string);
    }

    private static void setEntry(String entry) {
        SpUtils.putString("engine_json_data_entry", entry);
    }

    public static void setFilename(String key, String filename) {
        SpUtils.putString(key + "_filename", filename);
    }

    private static void setMeta(String json) {
        SpUtils.putString("engine_json_data_meta", json);
    }

    private static void setMd5(String key, String md5) {
        SpUtils.putString(key + "_md5", md5);
    }

    private static void setVersion(String version) {
        SpUtils.putString("engine_json_data_version_with_md5", version);
    }

    // 以文件名为键记录资源 key
    public static String resolveFilename(String key) {
        String src = getSrc(key);
        String filename = src.substring(src.lastIndexOf("/") + 1, src.length());
        // Stores the key under "<filename>_filename", so getFilename(filename) later returns the
        // resource key, which is what MetaResolver reads.
        setFilename(filename, key);
        return filename;
    }

    /**
     * 缓存EngineNewBean
     */
    public static void cacheEngineJson(String engineJson) {
        // fromJson returns null on bad input. Then no key is removed, so the previous cache stays
        // as it was.
        EngineNewBean engineNewBean = JsonUtils.fromJson(engineJson, EngineNewBean.class);
        if (engineNewBean == null) {
            return;
        }

        SpUtils.remove("engine_json_data");
        SpUtils.remove("engine_json_data_entry");
        SpUtils.remove("engine_json_data_version_with_md5");

        // The stored base URL key is removed only when the new base is non-empty, but setBaseUrl
        // below writes the new value either way.
        if (!engineNewBean.getBase().equals("")) {
            SpUtils.remove("engine_json_data_base_url");
        }
        SpUtils.remove("engine_json_data_resource");
        SpUtils.remove("engine_json_data_meta");

        setEngineJson(engineJson);
        setBaseUrl(engineNewBean.getBase());
        setEntry(engineNewBean.getEntry());
        setVersion(engineNewBean.getVersion());

        // Per-resource entries are written but not cleared in this method, so keys dropped from
        // the new JSON keep their old md5 and src values.
        Map<String, ResourceItem> resource = engineNewBean.getResource();
        long startTime = System.currentTimeMillis();
        for (Map.Entry<String, ResourceItem> entry : resource.entrySet()) {
            String key = entry.getKey();
            setMd5(key, entry.getValue().getMd5());
            setSrc(key, entry.getValue().getSrc());
        }
        LogUtils.d("保存耗时： " + (System.currentTimeMillis() - startTime));
        // Meta is stored as JSON here, unlike the key'value string EngineBeanCache writes under
        // the same key.
        setMeta(JsonUtils.toJson(engineNewBean.getMeta()));
        LogUtils.d("全部保存完毕!!!!");
    }
}
