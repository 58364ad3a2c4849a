package com.rennemex.jfpalpay.pos.enums;

/**
 * How one subfield is cut from a field's text: N_k is k characters long; L_N_k and L_HEX_k start
 * with a k-character length, decimal or hexadecimal, followed by that many characters.
 */
public enum AnalysisFieldLengthType {
    N_2(0, 2), N_HEX_16(0, 16), L_N_2(10, 2), L_HEX_4(16, 4);

    private final int lengthRadix;
    private final int width;

    AnalysisFieldLengthType(int lengthRadix, int width) {
        this.lengthRadix = lengthRadix;
        this.width = width;
    }

    /**
     * The subfield at pos[0] of text, moving pos[0] past it; "" past the end.
     */
    public String cut(String text, int[] pos) {
        int length = width;
        if (lengthRadix > 0) {
            if (pos[0] + width > text.length()) {
                return "";
            }
            length = Integer.parseInt(text.substring(pos[0], pos[0] + width), lengthRadix);
            pos[0] += width;
        }
        int end = Math.min(text.length(), pos[0] + length);
        String value = pos[0] < end ? text.substring(pos[0], end) : "";
        pos[0] = end;
        return value;
    }
}
