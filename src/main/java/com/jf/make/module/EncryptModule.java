/*
 * Exposes AES encryption and decryption, RSA public-key encryption and SHA-256 hex hashing to Weex
 * JS. Each method runs off the UI thread, computes a string with the key passed from JS and
 * returns it with the success code.
 */
package com.jf.make.module;

import base.app.crypto.digest.HashUtil;

import com.dd.engine.module.DDBaseModule;
import com.jf.make.util.AesUtils;
import com.jf.make.util.RSAUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.nio.charset.StandardCharsets;

public class EncryptModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = false)
    public void aesEncrypt(String content, String key, String callbackId) {
        // A new AesUtils is built for each call, so no key is kept between calls.
        String js_utf8 = new AesUtils(key).encrypt(content);
        callBackObject(CALL_BASCK_SUCCCESS, js_utf8, callbackId);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void aesDecrypt(String content, String key, String callbackId) {
        String js_utf8 = new AesUtils(key).decrypt(content);
        callBackObject(CALL_BASCK_SUCCCESS, js_utf8, callbackId);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void rsaEncrypt(String content, String key, String callbackId) {
        String js_utf8 = RSAUtil.encryptWithPublicKey(content, key);
        callBackObject(CALL_BASCK_SUCCCESS, js_utf8, callbackId);
    }


    @WXModuleAnno(runOnUIThread = false)
    public void sha256Hex(String content, String callbackId) {
        // The string is encoded as UTF-8 before hashing, so the same text gives the same hash on
        // every platform.
        String js_utf8 = HashUtil.sha256Hex(content.getBytes(StandardCharsets.UTF_8));
        callBackObject(CALL_BASCK_SUCCCESS, js_utf8, callbackId);
    }


}
