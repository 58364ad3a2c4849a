/*
 * Maps integer permission codes to Chinese prompts saying a permission such as calls, SMS,
 * location, camera, contacts or storage was denied and asking whether to enable it; 105 and 106
 * share the storage text.
 */
package com.dd.engine.constant;

import java.util.Map;
import java.util.WeakHashMap;

public class PermissionMessages {
    public static Map<Integer, String> messages = new WeakHashMap<>();
    static {
        messages.put(103, "拨打电话使用权限被禁止,是否开启该权限？");
        messages.put(102, "发送短信使用权限被禁止,是否开启该权限？");
        messages.put(100, "获取地理位置权限被禁止,是否开启该权限？");
        messages.put(101, "摄像头权限被禁止,是否开启该权限？");
        messages.put(104, "读取联系人权限被禁止,是否开启该权限？");
        messages.put(105, "存储权限被禁止,是否开启该权限？");
        messages.put(106, "存储权限被禁止,是否开启该权限？");
    }
}
