package com.jf.make.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AndroidUtil {

    /**
     * An id for this device and app: from the prefix and the device's Android id when it has
     * one, else random.
     */
    public static String getUUid(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes((prefix + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
