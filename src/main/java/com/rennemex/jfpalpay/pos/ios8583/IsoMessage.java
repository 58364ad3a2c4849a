/*
 * Holds a message's type and fields, keyed by field number in a TreeMap so that iteration runs in
 * ascending order, which both the bitmap and the field bytes rely on. set skips null values, so a
 * caller can offer every field of a list and only the non-null ones go out. pack writes the type,
 * the bitmap built from the keys, then each value in its Field format. unpack reverses this for
 * fields 2 to 64. parseField cuts a field's text into subfields with one shared cursor.
 */
package com.rennemex.jfpalpay.pos.ios8583;

import com.rennemex.jfpalpay.pos.enums.AnalysisFieldLengthType;
import com.rennemex.jfpalpay.pos.enums.Field;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * An ISO 8583 message: message type (4 BCD digits), an 8-byte bitmap of fields 1 to 64, then
 * the fields in order, each in its Field format.
 */
public class IsoMessage {
    private String mti;
    /**
     * Sorted keys make pack write the fields in the same ascending order that unpack reads them.
     */
    private final TreeMap<Integer, IsoField> fields = new TreeMap<>();

    public IsoMessage(String mti) {
        this.mti = mti;
    }

    public String getMti() {
        return mti;
    }

    public IsoMessage set(int index, Object value) {
        // A null value leaves the field as it was: absent if it was never set, and not removed if
        // it was.
        if (value != null) {
            fields.put(index, new IsoField(index, value));
        }
        return this;
    }

    public IsoField getField(int index) {
        return fields.get(index);
    }

    /**
     * The field cut into subfields of the given types, in order; null when the field is absent.
     */
    public IsoField parseField(int index, AnalysisFieldLengthType... types) {
        IsoField field = fields.get(index);
        if (field == null) {
            return null;
        }
        IsoField parsed = new IsoField(index, field.getValue());
        // A one-element array is passed to every cut call, so all the types work from one shared
        // position in the field's text.
        int[] pos = {0};
        for (AnalysisFieldLengthType type : types) {
            // getStringValue turns a byte[] value into uppercase hex, so a binary field is cut as
            // hex text.
            parsed.addSubField(type.cut(field.getStringValue(), pos));
        }
        return parsed;
    }

    public String getString(int index) {
        IsoField field = fields.get(index);
        // An absent field reads as an empty string, not null, so callers can take its length or
        // compare it directly.
        return field == null ? "" : field.getStringValue();
    }

    public String getRespCode() {
        return getString(Field.F39.getIndex());
    }

    public String getRespMsg() {
        return getString(Field.F56.getIndex());
    }

    public boolean isSuccess() {
        // Only response code "00" counts as success; a reply without F39 gives an empty string and
        // fails.
        return "00".equals(getRespCode());
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bitmap = new byte[8];
        for (int index : fields.keySet()) {
            // Field n sets bit (n-1)%8, counted from the high bit, of byte (n-1)/8. For field 11
            // that is byte 1, mask 0x80>>2 = 0x20. Field numbers must be 1 to 64, or the index
            // runs past the 8 bytes.
            bitmap[(index - 1) / 8] |= 0x80 >> ((index - 1) % 8);
        }
        // Each pair of type characters is read as hex, so "0200" becomes the bytes 0x02 0x00,
        // which are its BCD digits.
        out.write(Integer.parseInt(mti.substring(0, 2), 16));
        out.write(Integer.parseInt(mti.substring(2, 4), 16));
        out.write(bitmap, 0, 8);
        for (Map.Entry<Integer, IsoField> field : fields.entrySet()) {
            Field.of(field.getKey()).write(out, field.getValue().getValue());
        }
        return out.toByteArray();
    }

    public static IsoMessage unpack(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        byte[] type = new byte[2];
        in.get(type);
        // The two type bytes are printed back as four hex digits, the inverse of pack.
        IsoMessage message = new IsoMessage(String.format("%02X%02X", type[0], type[1]));
        byte[] bitmap = new byte[8];
        in.get(bitmap);
        // Bit 1 is never read as a field.
        for (int index = 2; index <= 64; index++) {
            if ((bitmap[(index - 1) / 8] & 0x80 >> ((index - 1) % 8)) != 0) {
                message.set(index, Field.of(index).read(in));
            }
        }
        return message;
    }
}
