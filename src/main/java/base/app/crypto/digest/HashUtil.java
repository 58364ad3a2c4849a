/*
 * Hex-encodes a SHA-256 digest, giving 64 characters for its 32 bytes.
 */
package base.app.crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * Lowercase hex SHA-256 of the bytes.
     */
    public static String sha256Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // %02x pads to two digits, so byte 0x0a gives "0a" rather than "a", and a negative
                // byte prints as its unsigned value.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
