/*
 * Builds an intent for each system screen and starts it. The camera, gallery, crop and share
 * methods start it for a result under the caller's request code, so the answer comes back to that
 * activity's onActivityResult. Those methods cast the context to Activity, so they need an
 * activity. Dial and SMS start a new task and get no result.
 */
package com.dd.engine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the system's own screens: camera, gallery, crop, dialler, messages and share.
 */
public class SystemIntents {

    public static void capturePhoto(Context context, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to the cache file named by ImageFileUtils instead of
        // returning it in the result intent, so the caller reads that file once the result
        // arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageFileUtils.getCameraCacheFile()));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void pickPhoto(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startCrop(Activity activity, File file, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        // These extras are read by the crop screen: "return-data" false keeps the image out of the
        // result intent, and EXTRA_OUTPUT names the crop cache file it is saved to instead.
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageFileUtils.getCropCacheFile(activity)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void dial(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a non-activity context, such as the application's, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareText(Context context, String title, String text, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    public static void shareImage(Context context, String title, String subject, String path, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }
}
