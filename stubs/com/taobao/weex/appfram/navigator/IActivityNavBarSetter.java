/* Stand-in for the Weex engine's navigation bar hook (com.taobao.weex is not served). */
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean pop(String param);
}
