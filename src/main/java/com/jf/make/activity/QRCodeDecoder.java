package com.jf.make.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import c.e.b.a_2;
import c.e.b.c_2;
import c.e.b.e;
import c.e.b.n;
import c.e.b.y.h;
import c.e.b.y.j;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that decode an image file or bitmap to its text. They return null when nothing
 * decodes.
 */
public class QRCodeDecoder {

    /**
     * Only static methods; not meant to be instantiated.
     */
    private QRCodeDecoder() {
    }

    /**
     * Shared by every decode call, so changing it changes all later decodes.
     */
    public static final Map<e, Object> HINTS;

    static {
        HINTS = new EnumMap<>(e.class);

        List<a_2> decodeFormats = new ArrayList<>();
        decodeFormats.add(a_2.AZTEC);
        decodeFormats.add(a_2.CODABAR);
        decodeFormats.add(a_2.CODE_39);
        decodeFormats.add(a_2.CODE_93);
        decodeFormats.add(a_2.CODE_128);
        decodeFormats.add(a_2.DATA_MATRIX);
        decodeFormats.add(a_2.EAN_8);
        decodeFormats.add(a_2.EAN_13);
        decodeFormats.add(a_2.ITF);
        decodeFormats.add(a_2.MAXICODE);
        decodeFormats.add(a_2.PDF_417);
        decodeFormats.add(a_2.QR_CODE);
        decodeFormats.add(a_2.RSS_14);
        decodeFormats.add(a_2.RSS_EXPANDED);
        decodeFormats.add(a_2.UPC_A);
        decodeFormats.add(a_2.UPC_E);
        decodeFormats.add(a_2.UPC_EAN_EXTENSION);
        HINTS.put(e.TRY_HARDER, a_2.QR_CODE);
        HINTS.put(e.POSSIBLE_FORMATS, decodeFormats);
        HINTS.put(e.CHARACTER_SET, "utf-8");
    }

    /**
     * Returns null if the file cannot be read or decoded.
     */
    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Samples so the decoded height lands near 400 px. A 3000 px tall image gives 7, which
            // BitmapFactory rounds down to 4, decoding 750 rows. Under 400 px, or a failed bounds
            // pass, gives 0 or less and falls back to 1.
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析QR二维码
     * @param path 路径
     */
    public static String syncDecodeQRCode(String path) {
        // A path that fails to decode gives a null bitmap, which the bitmap overload turns into
        // null.
        return syncDecodeQRCode(getDecodeAbleBitmap(path));
    }

    /**
     * 解析QR二维码
     */
    public static String syncDecodeQRCode(Bitmap bmp) {
        // Tries j first, then h on the same pixels if that throws. Exceptions end in null rather
        // than propagating.
        n source = null;
        try {

            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // One int per pixel, so a 1000×1000 bitmap needs 4 MB here.
            int[] pixels = new int[width * height];
            bmp.getPixels(pixels, 0, width, 0, 0, width, height);

            source = new n(width, height, pixels);
            c_2 bitmap = new c_2(new j(source));

            return new c.e.b.j().a(bitmap, HINTS).e();
        } catch (Exception e) {
            e.printStackTrace();

            // A null source means the failure came before the pixels were read, for example a null
            // bitmap, so there is nothing to retry with.
            if (source != null) {
                try {
                    c_2 bitmap1 = new c_2(new h(source));
                    return new c.e.b.j().a(bitmap1, HINTS).e();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
