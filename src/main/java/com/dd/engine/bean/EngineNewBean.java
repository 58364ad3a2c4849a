/*
 * Has the same fields as EngineBean, except that each resource key maps to a ResourceItem, which
 * pairs an md5 string with a src string, instead of a bare string.
 */
package com.dd.engine.bean;

import java.util.Map;

public class EngineNewBean {

    private String base;
    private String entry;
    private String version;
    /**
     * The given map is stored as is, not copied, so the caller and the bean share it.
     */
    private Map<String, ResourceItem> resource;
    private Map<String, Object> meta;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, ResourceItem> getResource() {
        return resource;
    }

    public void setResource(Map<String, ResourceItem> resource) {
        this.resource = resource;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }
}
