/*
 * Wraps fastjson: toJson serializes any object, and fromJson logs any parse exception and returns
 * null instead of throwing.
 */
package com.dd.engine.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static String toJson(Object object){
        return JSON.toJSONString(object);
    }

    public static <T>T fromJson(String json,Class<T> clazz){
        T t;
        try {
            t= JSON.parseObject(json,clazz);
        }catch (Exception e){
            Log.e("json2Bean","Exception: "+e.toString());
            t=null;
        }
        return t;
    }
}
