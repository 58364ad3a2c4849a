/*
 * Toggles swipe-back and system-back behaviour from script. Swipe-back changes the App flag and
 * also posts a SwipeBackActivity.MessageEvent with "true" or "false" so open activities can react
 * at once, while system-back only changes the App flag.
 */
package com.jf.make.module;

import com.dd.engine.activity.SwipeBackActivity;
import com.dd.engine.module.DDBaseModule;
import com.jf.make.app.App;
import com.taobao.weex.annotation.JSMethod;

import org.greenrobot.eventbus.EventBus;

public class SwipBackModule extends DDBaseModule {

    @JSMethod(uiThread = true)
    public void openSwipeBack(){
        App.getInstance().setBackState(true);
        EventBus.getDefault().post(new SwipeBackActivity.MessageEvent("true"));
    }

    @JSMethod(uiThread = true)
    public void closeSwipeBack(){
        App.getInstance().setBackState(false);
        EventBus.getDefault().post(new SwipeBackActivity.MessageEvent("false"));
    }

    @JSMethod(uiThread = true)
    public void openSystemBack(){
        App.getInstance().setSystemBackState(true);
    }

    @JSMethod(uiThread = true)
    public void closeSystemBack(){
        App.getInstance().setSystemBackState(false);
    }
}
