package com.rennemex.jfpalpay.pos.enums;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The ISO 8583 fields the library sends and reads, each with its format: N numeric and Z track
 * data packed as BCD (Z writes '=' as D), A text in UTF-8, B bytes; fixed length, or an LL (one
 * BCD byte) or LLL (two BCD bytes) length prefix counting digits for N and Z and bytes otherwise.
 */
public enum Field {
    F2(2, 'N', 2, 19), F3(3, 'N', 0, 6), F4(4, 'N', 0, 12), F11(11, 'N', 0, 6), F12(12, 'N', 0, 6),
    F13(13, 'N', 0, 4), F15(15, 'N', 0, 4), F18(18, 'A', 2, 32), F22(22, 'N', 0, 3), F23(23, 'N', 0, 3),
    F25(25, 'N', 0, 2), F26(26, 'N', 0, 2), F35(35, 'Z', 2, 37), F36(36, 'Z', 3, 104), F37(37, 'A', 0, 12),
    F38(38, 'A', 0, 6), F39(39, 'A', 0, 2), F41(41, 'A', 0, 8), F42(42, 'A', 0, 15), F46(46, 'A', 3, 999),
    F47(47, 'A', 3, 999), F48(48, 'A', 3, 999), F49(49, 'A', 0, 3), F53(53, 'N', 0, 16), F55(55, 'B', 3, 255),
    F56(56, 'A', 3, 999), F60(60, 'N', 3, 17), F61(61, 'N', 3, 29), F62(62, 'B', 3, 512), F63(63, 'A', 3, 163),
    F64(64, 'B', 0, 8);

    private final int index;
    private final char type;
    private final int prefix;
    private final int max;

    Field(int index, char type, int prefix, int max) {
        this.index = index;
        this.type = type;
        this.prefix = prefix;
        this.max = max;
    }

    public int getIndex() {
        return index;
    }

    public static Field of(int index) {
        for (Field field : values()) {
            if (field.index == index) {
                return field;
            }
        }
        throw new IllegalArgumentException("unknown field " + index);
    }

    private static byte[] bcd(String digits) {
        byte[] out = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            out[i / 2] |= Character.digit(digits.charAt(i), 16) << (i % 2 == 0 ? 4 : 0);
        }
        return out;
    }

    private static String digits(byte[] bcd, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(Character.forDigit(bcd[i / 2] >> (i % 2 == 0 ? 4 : 0) & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Writes the value (a String, or byte[] for B) in this field's format.
     */
    public void write(ByteArrayOutputStream out, Object value) {
        byte[] data;
        int length;
        if (type == 'B') {
            data = (byte[]) value;
            length = data.length;
        } else if (type == 'A') {
            String text = value.toString();
            while (prefix == 0 && text.length() < max) {
                text += " ";
            }
            data = text.getBytes(StandardCharsets.UTF_8);
            length = data.length;
        } else {
            String text = value.toString().replace('=', 'D');
            while (prefix == 0 && text.length() < max) {
                text = "0" + text;
            }
            if (prefix == 0 && text.length() % 2 == 1) {
                text = "0" + text;
            }
            length = text.length();
            data = bcd(text);
        }
        if (prefix > 0) {
            String count = String.valueOf(length);
            while (count.length() < prefix) {
                count = "0" + count;
            }
            out.write(bcd(count.length() % 2 == 1 ? "0" + count : count), 0, prefix == 2 ? 1 : 2);
        }
        out.write(data, 0, data.length);
    }

    /**
     * Reads this field's value (a String, or byte[] for B) where the buffer stands.
     */
    public Object read(ByteBuffer in) {
        int length = max;
        if (prefix > 0) {
            byte[] count = new byte[prefix == 2 ? 1 : 2];
            in.get(count);
            length = Integer.parseInt(digits(count, count.length * 2));
        }
        if (type == 'N' || type == 'Z') {
            int skip = prefix == 0 && length % 2 == 1 ? 1 : 0;
            byte[] data = new byte[(length + skip + 1) / 2];
            in.get(data);
            String text = digits(data, length + skip).substring(skip);
            return type == 'Z' ? text.replace('D', '=') : text;
        }
        byte[] data = new byte[length];
        in.get(data);
        return type == 'B' ? data : new String(data, StandardCharsets.UTF_8).trim();
    }
}
