package com.jf.make.component;

import android.content.Context;

import com.jf.make.widget.KeyboardListener;
import com.jf.make.widget.KeyboardUtil2;
import com.jf.make.widget.MyEditText;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * A secure text field for the pages: typed on the in-app keyboard, never the system one. When the
 * keyboard's cancel key closes it, the page gets a "change" event with the text as "value".
 */
public class DdSecrityInput extends WXComponent<MyEditText> {

    public DdSecrityInput(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected MyEditText initComponentHostView(Context context) {
        MyEditText editText = new MyEditText(context);
        new KeyboardUtil2(context, editText, new KeyboardListener() {
            @Override
            public void onKeyboardCancel(String text) {
                Map<String, Object> params = new HashMap<>();
                params.put("value", text);
                fireEvent("change", params);
            }
        });
        return editText;
    }
}
