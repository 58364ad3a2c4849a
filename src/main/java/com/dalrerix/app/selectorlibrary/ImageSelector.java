/*
 * Static entry points for picking images: open starts ImageSelectorActivity with a request code
 * and a cap on selections, and getResults reads the chosen local image paths back from the result
 * Intent through the same activity.
 */
package com.dalrerix.app.selectorlibrary;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dalrerix.app.selectorlibrary.activity.ImageSelectorActivity;

import java.util.List;

public class ImageSelector {

    /**
     * 打开图片选择器
     *
     * @param activity        当前Activity
     * @param requestCode     选择图片完毕后回传时识别的requestCode
     * @param maxSelectorSize 最大可选择图片数量
     */
    public static void open(@NonNull final Activity activity, final int requestCode,
                            final int maxSelectorSize) {
        ImageSelectorActivity.start(activity, requestCode, maxSelectorSize);
    }

    /**
     * 获取图片选择结果
     *
     * @param data 选择器回传的Intent
     * @return 返回图片本地路径列表，List&lt;String&gt;类型
     */
    public static List<String> getResults(final Intent data) {
        // Pass the Intent returned for the requestCode given to open.
        return ImageSelectorActivity.getImagePaths(data);
    }

}
