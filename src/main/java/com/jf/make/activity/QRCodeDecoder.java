/*
 * Decodes barcode text from an image file or a bitmap with ZXing's MultiFormatReader and the
 * shared HINTS map; the path form first loads a downsampled bitmap. Failures end in null,
 * including an unreadable file.
 */
package com.jf.make.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRCodeDecoder {

    /**
     * Static helpers only; no instances are made.
     */
    private QRCodeDecoder() {
    }

    /**
     * Built once in the static block and passed to every decode: all listed formats as possible
     * formats, TRY_HARDER present and UTF-8 as the character set.
     */
    public static final Map<DecodeHintType, Object> HINTS;

    static {
        HINTS = new EnumMap<>(DecodeHintType.class);

        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.AZTEC);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.PDF_417);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Sample size is the height divided by 400, rounded down: 3000 px gives 7, while 300
            // px gives 0, raised to 1 for full size. Width is not considered.
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            // A null here reaches syncDecodeQRCode(Bitmap), where getWidth throws, source stays
            // null and the result is null.
            return null;
        }
    }

    /**
     * 解析QR二维码
     * @param path 路径
     */
    public static String syncDecodeQRCode(String path) {
        return syncDecodeQRCode(getDecodeAbleBitmap(path));
    }

    /**
     * 解析QR二维码
     */
    public static String syncDecodeQRCode(Bitmap bmp) {
        // Tries HybridBinarizer first, then GlobalHistogramBinarizer on the same pixels if that throws. Exceptions end in null rather
        // than propagating.
        RGBLuminanceSource source = null;
        try {

            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // One ARGB int per pixel: a 400 by 300 bitmap needs 120000 ints.
            int[] pixels = new int[width * height];
            bmp.getPixels(pixels, 0, width, 0, 0, width, height);

            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            return new MultiFormatReader().decode(bitmap, HINTS).getText();
        } catch (Exception e) {
            e.printStackTrace();

            // source is null only if the failure came before the pixels were read, leaving nothing
            // to retry with.
            if (source != null) {
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    return new MultiFormatReader().decode(bitmap, HINTS).getText();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
