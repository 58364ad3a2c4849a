package com.rennemex.jfpalpay.pos.ios8583;

import com.rennemex.jfpalpay.pos.utils.StringUtils;

/**
 * One field of a message: its number and value (a String, or byte[] for binary fields).
 */
public class IsoField {
    private final int index;
    private final Object value;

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

    public String getStringValue() {
        return value instanceof byte[] ? StringUtils.toHex((byte[]) value) : String.valueOf(value);
    }
}
