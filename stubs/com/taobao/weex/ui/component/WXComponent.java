/* Stand-in for the Weex engine's component base class (com.taobao.weex is not served). */
package com.taobao.weex.ui.component;

import android.view.View;

public abstract class WXComponent<T extends View> {
}
