package com.rennemex.jfpalpay.pos.ios8583;

import com.rennemex.jfpalpay.pos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One field of a message: its number and value (a String, or byte[] for binary fields).
 */
public class IsoField {
    private final int index;
    private final Object value;
    private final List<IsoField> subFields = new ArrayList<>();

    public IsoField(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }

    public IsoField addSubField(String value) {
        subFields.add(new IsoField(subFields.size() + 1, value));
        return this;
    }

    /**
     * Subfield n, counted from 1; an empty one when the field has fewer.
     */
    public IsoField getSubField(int n) {
        return n >= 1 && n <= subFields.size() ? subFields.get(n - 1) : new IsoField(n, "");
    }

    public String getStringValue() {
        return value instanceof byte[] ? StringUtils.toHex((byte[]) value) : String.valueOf(value);
    }
}
