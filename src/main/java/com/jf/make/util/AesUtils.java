package com.jf.make.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16, 24 or 32 of them), the cipher text in
 * Base64. A wrong key or bad input throws IllegalStateException.
 */
public class AesUtils {

    private final SecretKeySpec key;

    public AesUtils(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String content) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String content) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
