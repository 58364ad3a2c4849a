/*
 * String helpers for blank checks, fen-to-yuan amounts and hex. toHex and fromHex are inverses:
 * toHex writes uppercase, and fromHex accepts either case.
 */
package com.rennemex.jfpalpay.pos.utils;

import java.math.BigDecimal;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * An amount in fen as yuan: "1234" gives "12.34"; an empty or unreadable amount gives "0.00".
     */
    public static String formatAmount(String amount) {
        try {
            // The point moves two places left, then the scale is fixed at 2: "1234" gives "12.34"
            // and "5" gives "0.05". A null amount throws inside the try and also gives "0.00".
            return new BigDecimal(amount.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        // With odd length the last character is ignored, so "ABC" gives the single byte 0xAB.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
