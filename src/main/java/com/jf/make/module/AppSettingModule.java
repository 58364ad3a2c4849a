/*
 * Keeps on/off flags for vibration and speech in the "token" SharedPreferences and exposes them to
 * Weex JS. The setters write the given string and report success, and the getters return the
 * stored string, or "ON" when nothing is stored. startShake and startVoice read the same flags and
 * act only when the value equals "ON".
 */
package com.jf.make.module;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.dd.engine.module.DDBaseModule;
import com.jf.make.app.App;
import com.jf.make.bdSpeak.VoiceUtils;
import com.taobao.weex.annotation.JSMethod;

public class AppSettingModule extends DDBaseModule {
    VoiceUtils voiceUtils;

    /**
     * Both fields are set when the module is built, so App.getInstance() must already be available
     * then; every setter shares the one editor.
     */
    SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("token",Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    private void saveShake(String key, String callbackId){
        editor.putString("shake",key);
        // commit writes synchronously before the success callback, so a getter called right after
        // returns the new value.
        editor.commit();
        callBackObject(CALL_BASCK_SUCCCESS,"",callbackId);
    }

    private String getShake(){
        return sharedPreferences.getString("shake","ON");
    }

    private void saveVoice(String key, String callbackId){
        editor.putString("voice",key);
        editor.commit();
        callBackObject(CALL_BASCK_SUCCCESS,"",callbackId);
    }

    private String getVoice(){
        return sharedPreferences.getString("voice","ON");
    }

    @JSMethod(uiThread = true)
    public void getShake(String callbackId){
        callBackObject(CALL_BASCK_SUCCCESS,getShake(),callbackId);
    }

    @JSMethod(uiThread = true)
    public void getVoice(String callbackId){
        callBackObject(CALL_BASCK_SUCCCESS,getVoice(),callbackId);
    }

    @JSMethod(uiThread = true)
    public void setShake(String key, String callbackId){
        saveShake(key,callbackId);
    }

    @JSMethod(uiThread = true)
    public void setVoice(String key, String callbackId){
        saveVoice(key,callbackId);
    }

    @JSMethod(uiThread = true)
    public void startShake(){
        // The match is case-sensitive, so "on", "OFF" or any other stored string turns vibration
        // off, while an unset key counts as "ON".
        if (getShake().equals("ON")){
            Vibrator vib = (Vibrator) mWXSDKInstance.getContext().getSystemService(Service.VIBRATOR_SERVICE);
            if (vib.hasVibrator()){
                vib.vibrate(1000);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void startVoice(String message){
        if (getVoice().equals("ON")){
            // A new VoiceUtils is built on every call and replaces the field.
            voiceUtils = new VoiceUtils(mWXSDKInstance.getContext());
            voiceUtils.speak(message);
        }
    }


}
