/*
 * Converts bitmaps to and from Base64 and JPEG files, decodes images with width-based
 * downsampling, and reads or applies EXIF rotation. Both decoders call createDecodeOptions, which
 * reads the image bounds from one stream and returns options for a second stream that yields the
 * pixels. File decoding asks for ARGB_8888, while Base64 decoding asks for RGB_565. Most failures
 * are printed and turned into null, 0 or false rather than thrown.
 */
package com.dd.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * @function 将bitmap转换成base64 字符串
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            if (null != bitmap) {
                baos = new ByteArrayOutputStream();
                // Quality 100 JPEG drops any alpha channel, and NO_WRAP keeps the Base64 output on
                // one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bytes = baos.toByteArray();
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null bitmap or after an IOException.
        return null;
    }



    /**
     * Returns null when the file cannot be opened, a null file included, so callers must handle a
     * null stream.
     */
    private static InputStream openInputStream(File file) {
        try {
            return new FileInputStream(file);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public static Bitmap loadBitmap(File file){

        return decodeSampledFile(file);
    }

    /**
     * 获取图片的旋转角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int getExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Orientation values other than the three plain rotations, such as mirrored ones, fall
            // to the default and give 0, as does an unreadable file.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 把base64字符串转成bitmap
     */
    public static Bitmap decodeBase64(String s) {
        byte[] bytes = Base64.decode(s, Base64.NO_WRAP);
        // Two streams over the same bytes are needed because the bounds pass consumes the first
        // one.
        BitmapFactory.Options options = createDecodeOptions(new ByteArrayInputStream(bytes), false);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
    }


    /**
     * 图片保存
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, new File(path));
    }

    /**
     * 图片保存
     */
    public static boolean saveBitmap(Bitmap bitmap, File f) {
        if (bitmap == null) {
            return false;
        }
        if (f == null) {
            return false;
        }
        // Any existing file is removed before writing, so after a failed write the old image is
        // gone.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(f);
            // When compress returns false the method returns false, and the finally block still
            // closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                return false;
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static BitmapFactory.Options createDecodeOptions(InputStream inputStream,
                                                             boolean config){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        // Integer division by 720 gives the sampling factor. A 3000 px wide image gives 4, or
        // about 750 px after decoding. Any width below 720 gives 0, which becomes 1. A failed
        // bounds pass leaves outWidth at -1, which also yields 1.
        int scale = options.outWidth / 720;
        options.inSampleSize = scale <= 0 ? 1 : scale;
        // A 100 KB scratch buffer the decoder reuses while reading.
        options.inTempStorage = new byte[100 * 1024];
        if(config) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inPurgeable = true;
        // Reset so that the returned options decode pixels, not only bounds.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * @function 解析文件
     */
    public static Bitmap decodeSampledFile(File file) {



        // A null file is only logged. openInputStream then yields null streams, which
        // try-with-resources skips when closing.
        if (file == null) {
            LogUtils.d("=","file == null !");
        }

        // Two streams are opened because the bounds pass consumes the first one; both are closed
        // after decoding.
        try (InputStream bounds = openInputStream(file); InputStream pixels = openInputStream(file)) {
            BitmapFactory.Options options = createDecodeOptions
                    (bounds, true);
            return BitmapFactory.decodeStream(pixels, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 旋转图像
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Filtering is on for smoother output; a 90 or 270 rotation swaps the sides, so 400x300
        // becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


}
