/*
 * Builds a share poster off the UI thread, saves it as a JPEG in external storage and the system
 * gallery, and reports the outcome to the script side through callBackObject. Each entry point
 * asks for storage permissions first. It then parses the JSON argument into a ShareImageBean,
 * downloads the background image from its url and decodes the base64 field into the overlay
 * bitmap. It draws the two together with text and hands the result to saveImageToGallery. The
 * helpers that can fail read the callbackId field, so a new call replaces the id that an
 * unfinished earlier call would report to.
 */
package com.jf.make.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.JsonUtils;
import com.jf.make.bean.ShareImageBean;
import com.taobao.weex.annotation.JSMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享(保存图片至本地)
 **/
public class SaveImageToNativeModule extends DDBaseModule {
    /**
     * Set first thing in saveImage and saveImagePlus, and read by stringtoBitmap, urlBitmap and
     * saveImageToGallery, which take no callback parameter of their own.
     */
    private String callbackId;

    /**
     * Request code passed with both the write and the read permission requests in saveImage and
     * saveImagePlus.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    /**
     * Scales the overlay so each of its sides becomes 28/192 of the background's height, giving a
     * square whatever the overlay's own aspect ratio; if either bitmap is null it returns null,
     * and combineBitmaps then returns null too.
     */
    private Bitmap changeBitmapSize(Bitmap bitmap, Bitmap bigBitmap) {
        if (bitmap == null || bigBitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Multiplying before dividing keeps integer precision: a background 1920 pixels high gives
        // 28 * 1920 / 192 = 280, so the overlay becomes 280 by 280.
        int w = 28 * bigBitmap.getHeight() / 192;
        int h = 28 * bigBitmap.getHeight() / 192;
        float scaleWidth = (float) w / width;
        float scaleHeight = (float) h / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix scale makes createBitmap return a new bitmap at the target size; true turns
        // on filtering for smoother scaling.
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    //一张图加小字
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, String message) {
        // A null background or foreground gives a null result. The caller then passes that null on
        // to saveImageToGallery, which reports the failure.
        if (background == null || foreground == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newmap);
        //draw bg into
        cv.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入bg
        //draw fg into
        cv.drawBitmap(foreground, (bgWidth - fgWidth) / 2, bgHeight / 3 + 30, null);//水平居中画入fg

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(5);
        p.setAntiAlias(true);//抗锯齿
        p.setTextSize(50);
        p.setStyle(Paint.Style.FILL);
        // 获取文字的宽
        Rect r = new Rect();
        // message.length() is called here, so a null message throws NullPointerException instead
        // of drawing nothing.
        p.getTextBounds(message, 0, message.length(), r);
        //则根据文字的宽和中心点来设置文字在画布中居中
        cv.drawText(message, bgWidth / 2 - r.width() / 2, bgHeight / 3 + fgHeight + 30 + 30, p);

        // 保存前，执行这两句
        cv.save();
        // A save immediately followed by restore leaves the canvas state as it was; the pixels are
        // already in newmap.
        cv.restore();
        return newmap;
    }

    //两张图加文字
    public static Bitmap combineBitmaps(Bitmap background, Bitmap foreground, String message) {
        if (background == null || foreground == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newmap);
        //draw bg into
        cv.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入bg
        //draw fg into
        cv.drawBitmap(foreground, bgWidth * 2 / 3, bgHeight * 13 / 16, null);//在右下方画入fg
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(5);
        p.setAntiAlias(true);//抗锯齿
        p.setTextSize(70);
        p.setTypeface(Typeface.SANS_SERIF);//设置字体
        p.setStyle(Paint.Style.FILL);
        // 获取文字的宽
        Rect r = new Rect();
        p.getTextBounds(message, 0, message.length(), r);

        //商家文字
        cv.drawText(message, bgWidth * 5 / 54, bgHeight * 5 / 6 + 35 + 35, p);
        // 保存前，执行这两句
        cv.save();
        cv.restore();

        //商家名称下面的文字一
        Paint pone = new Paint();
        pone.setColor(Color.WHITE);
        pone.setStrokeWidth(5);
        pone.setAntiAlias(true);//抗锯齿
        pone.setTextSize(40);
        pone.setTypeface(Typeface.SANS_SERIF);//设置字体
        pone.setStyle(Paint.Style.FILL);
        // 获取文字的宽
        Rect pr = new Rect();
        pone.getTextBounds("邀请您加入星禾", 0, 7, pr);

        // Same left edge as the message; baseline at 1920 * 172 / 192 + 50 = 1770 for a 1920 high
        // background.
        cv.drawText("邀请您加入星禾", bgWidth * 5 / 54, bgHeight * 172 / 192 + 50, pone);
        // 保存前，执行这两句
        cv.save();
        cv.restore();

        //商家名称下面的文字二
        Paint pTwo = new Paint();
        pTwo.setColor(Color.WHITE);
        pTwo.setStrokeWidth(5);
        pTwo.setAntiAlias(true);//抗锯齿
        pTwo.setTextSize(40);
        pTwo.setTypeface(Typeface.SANS_SERIF);//设置字体
        pTwo.setStyle(Paint.Style.FILL);
        // 获取文字的宽
        pone.getTextBounds("实现财富自由之路", 0, 8, pr);
        // Baseline at 1920 * 37 / 40 + 50 = 1826, one line below the previous text in the same
        // example.
        cv.drawText("实现财富自由之路", bgWidth * 5 / 54, bgHeight * 37 / 40 + 50, pTwo);
        // 保存前，执行这两句
        cv.save();
        cv.restore();
        return newmap;
    }

    /**
     * 将base64字符串转成Bitmap
     *
     * @param string base64字符串
     */
    private Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // Base64.decode throws on malformed input, which is reported here before returning null.
        // decodeByteArray instead returns null without throwing when the bytes are not an image,
        // so that case sends no callback from here.
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            callBackObject(CALL_BASCK_FAILURE, "保存到相册失败", callbackId);
        }
        return bitmap;
    }

    /**
     * 从网络地址加载图片
     *
     * @param urlpath 图片地址
     */
    private Bitmap urlBitmap(String urlpath) {
        Bitmap map = null;
        // A blocking network read, allowed because the calling methods run with uiThread = false;
        // any exception is reported and null returned, and decodeStream yields null for data it
        // cannot decode.
        try {
            URL url = new URL(urlpath);
            // 获取连接
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            // 获取输入流
            InputStream in = conn.getInputStream();
            // 解码为Bitmap
            map = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            callBackObject(CALL_BASCK_FAILURE, "保存到相册失败", callbackId);
        }
        return map;
    }

    /**
     * uiThread = false keeps the download, drawing and file write of this call off the main
     * thread.
     */
    @JSMethod(uiThread = false)
    public void saveImage(String string, final String callbackId) {
        this.callbackId = callbackId;
        // The permission requests only start the system dialog; the checks below run at once, so a
        // call made before the user has answered reports the denial.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only an Activity can show the permission dialog; with any other context nothing is
            // requested and the checks below fail.
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            callBackObject(CALL_BASCK_FAILURE, "Permission denied: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, callbackId);
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            callBackObject(CALL_BASCK_FAILURE, "Permission denied: " + Manifest.permission.READ_EXTERNAL_STORAGE, callbackId);
            return;
        }
        // url supplies the background, base64 the centred overlay and merchantName the caption
        // under it.
        ShareImageBean shareImageBean = JsonUtils.fromJson(string, ShareImageBean.class);
        Bitmap bitmap = combineBitmap(urlBitmap(shareImageBean.url), stringtoBitmap(shareImageBean.base64), shareImageBean.merchantName);
        saveImageToGallery(mWXSDKInstance.getContext(), bitmap);
    }

    @JSMethod(uiThread = false)
    public void saveImagePlus(String string, final String callbackId) {
        this.callbackId = callbackId;
        // Same permission flow as saveImage.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            callBackObject(CALL_BASCK_FAILURE, "Permission denied: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, callbackId);
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            callBackObject(CALL_BASCK_FAILURE, "Permission denied: " + Manifest.permission.READ_EXTERNAL_STORAGE, callbackId);
            return;
        }
        ShareImageBean shareImageBean = JsonUtils.fromJson(string, ShareImageBean.class);
        // Kept in a variable because the background is both drawn and used to size the overlay in
        // changeBitmapSize.
        Bitmap background = urlBitmap(shareImageBean.url);
        // Uses the text field for the caption, where saveImage uses merchantName.
        Bitmap bitmap = combineBitmaps(background, changeBitmapSize(stringtoBitmap(shareImageBean.base64), background), shareImageBean.text);
        saveImageToGallery(mWXSDKInstance.getContext(), bitmap);
    }

    /**
     * Writes the bitmap into a QrCode folder in external storage, inserts that file into
     * MediaStore, broadcasts a media scan and reports success. Each failing step reports once and
     * returns before the success callback.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "QrCode");
        if (!appDir.exists()) {
            // mkdir's result is not checked; if the folder cannot be made, opening the
            // FileOutputStream below throws and is reported.
            appDir.mkdir();
        }
        // The file is named after the current time in milliseconds, and the same name becomes the
        // gallery title below.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 100; a null bmp throws NullPointerException here, which the catch
            // reports as a save failure.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            callBackObject(CALL_BASCK_FAILURE, "保存到相册失败", callbackId);
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds a gallery entry from the file already written, so a failure here
            // leaves that file on disk.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            callBackObject(CALL_BASCK_FAILURE, "保存到相册失败", callbackId);
            return;
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://16842794")));
        // Reached only after both the file write and the MediaStore insert succeed.
        callBackObject(CALL_BASCK_SUCCCESS, null, callbackId);
    }

}
