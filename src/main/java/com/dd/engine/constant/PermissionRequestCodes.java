/*
 * Integer request-code constants, one per kind of request such as contacts, photo capture, album,
 * crop, system text or image sharing, scanning and multi-image choice; every value here is
 * distinct, so a code points back to exactly one request.
 */
package com.dd.engine.constant;

/**
 * RequestCode 常量
 */
public class PermissionRequestCodes {
    public static final int READ_CONTACTS = 11;//通讯录
    public static final int TAKE_PHOTO = 12;//拍摄照片
    public static final int PHONO_ALBUM = 13;//相册
    public static final int CROP_PHONO = 14;//裁剪照片
    public static final int SYSTEM_SHARE_TEXT = 15;//系统分享文本
    public static final int SYSTEM_SHARE_IMAGE = 16;//系统分享图片
    public static final int ZXING_SACN = 17;
    public static final int ZXING_ANALYSIS = 18;
    public static final int MULTIPLE_IMG_CHOOSE_CODE=28;
}
