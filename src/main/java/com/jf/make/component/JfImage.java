/*
 * Wraps a plain ImageView as a Weex component. When the page sets src, the address goes to Glide,
 * which loads it into that view.
 */
package com.jf.make.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

/**
 * The pages' image element: its src is loaded into its view with Glide.
 */
public class JfImage extends WXComponent<ImageView> {

    public JfImage(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        ImageView view = new ImageView(context);
        // FIT_CENTER scales the whole image to fit inside the view and keeps its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        Glide.with(getContext()).load(src).into(getHostView());
    }
}
