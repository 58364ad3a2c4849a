/*
 * Defines integer codes for denied permissions and maps each code to a prompt asking whether to
 * enable that permission. Both storage codes map to the same text.
 */
package com.jf.make.app;

import java.util.Map;
import java.util.WeakHashMap;

public class PermissionCode {

    public static final int LOCTION = 100;//获取地理位置权限被禁止
    public static final int CAMERA = 101;//摄像头权限被禁止
    public static final int SEND_SMS = 102;//发送短信权限被禁止
    public static final int CALL_PHONE = 103;//拨打电话权限被禁止
    public static final int READ_CONTACTS = 104;//读取联系人权限被禁止
    public static final int WRITE_EXTERNAL_STORAGE = 105;//存储权限被禁止
    public static final int READ_EXTERNAL_STORAGE = 106;//存储权限被禁止

    /**
     * The keys are boxed 100 to 106, which the Integer cache keeps reachable, so these weak
     * entries are not dropped; a code with no entry gets null.
     */
    public static Map<Integer, String> HintMap = new WeakHashMap<>();

    static {
        HintMap.put(CALL_PHONE, "拨打电话使用权限被禁止,是否开启该权限？");
        HintMap.put(SEND_SMS, "发送短信使用权限被禁止,是否开启该权限？");
        HintMap.put(LOCTION, "获取地理位置权限被禁止,是否开启该权限？");
        HintMap.put(CAMERA, "摄像头权限被禁止,是否开启该权限？");
        HintMap.put(READ_CONTACTS, "读取联系人权限被禁止,是否开启该权限？");
        HintMap.put(WRITE_EXTERNAL_STORAGE, "存储权限被禁止,是否开启该权限？");
        HintMap.put(READ_EXTERNAL_STORAGE, "存储权限被禁止,是否开启该权限？");
    }



}
