/*
 * Stores the color code from the page in shared preferences under "theme_color". The animation
 * argument is ignored, and nothing is applied or answered here.
 */
package com.dd.engine.module;

import com.dd.engine.utils.SpUtils;
import com.taobao.weex.common.WXModuleAnno;

public class DDStatusBarModule extends DDBaseModule {
    /**
     * 修改statebar颜色
     */
    @WXModuleAnno(runOnUIThread = true)
    public void setStatusbarColor(String colorcode,String animation) {
        SpUtils.put("theme_color",colorcode);
    }
}
