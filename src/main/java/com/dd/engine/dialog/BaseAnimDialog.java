/*
 * Base for full-width animated dialogs. The constructor applies a fixed theme, asks the subclass
 * for its content view through createContentView, then sets the window width, dim and alpha, and
 * chooses an animation and gravity from an AnimStyle. createContentView is called from inside this
 * constructor, so a subclass implementation runs before that subclass's own field initializers and
 * constructor body. setAnimStyle can be called later to replace the animation and gravity chosen
 * at construction.
 */
package com.dd.engine.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dd.engine.R;

public abstract class BaseAnimDialog extends Dialog{

    private static int dialogTheme = R.style.DialogStyleAnim;

    //动画类型
    public enum AnimStyle{
        LEFT_ENTER_LEFT_EXIT,
        BOTTOM_ENTER_BOTTOM_EXIT,
        TOP_ENTER_TOP_EXIT,
        BOTTOM_ENTER_LEFT_EXIT,
        DEFAULT
    }

    private Context context;
    /**
     * Only setupDialog reads this, during construction, so this default decides the first
     * animation; later changes must go through setAnimStyle.
     */
    private AnimStyle animStyle = AnimStyle.BOTTOM_ENTER_LEFT_EXIT;
    /**
     * Copied into the window's dimAmount, where 0 leaves the screen behind undimmed and 1 makes it
     * fully dark; alpha 1 keeps the dialog itself opaque.
     */
    private float dimAmount = 0.6f;
    private float alpha = 1f;

    /**
     * 创建一个对话框
     *
     * @param context         上下文
     */
    public BaseAnimDialog(Context context) {
        super(context, dialogTheme);
        // Assigned before setupDialog so that applyWindowParams, and a subclass calling
        // getActivity inside createContentView, already see the context.
        this.context = context;
        setupDialog(context);
    }

    private void setGravity(Window window, int gravity) {
        window.setGravity(gravity);
    }

    public void setupDialog(Context context) {
        View contentView = createContentView();
        // A null view returns early, leaving the window unsized, without animation and still
        // cancelable.
        if (contentView == null){//内容不能为空
            return;
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        //应用布局参数
        applyWindowParams(dialogWindow, this.context);
        AnimStyle style = animStyle;
        // Provisional: resolveAnimRes sets the gravity again for the chosen style before the
        // animation is applied.
        int gravity = Gravity.BOTTOM;
        setGravity(dialogWindow, gravity);
        setWindowAnimation(dialogWindow, resolveAnimRes(style));
        //点空白页面不关闭dialog
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Besides returning the animation resource, sets the window gravity to match.
     * TOP_ENTER_TOP_EXIT gets TOP, DEFAULT gets CENTER with the platform dialog animation, and
     * every other style gets BOTTOM.
     */
    private int resolveAnimRes(AnimStyle animStyle) {
        int style = android.R.style.Animation_Dialog;
        if (animStyle == AnimStyle.LEFT_ENTER_LEFT_EXIT) {
            style = R.style.DialogLeftWindowAnim;
            setGravity(getWindow(), Gravity.BOTTOM);
        } else if (animStyle == AnimStyle.BOTTOM_ENTER_BOTTOM_EXIT) {
            style = R.style.DialogBottomWindowAnim;
            setGravity(getWindow(), Gravity.BOTTOM);
        } else if (animStyle == AnimStyle.TOP_ENTER_TOP_EXIT) {
            style = R.style.DialogTopWindowAnim;
            setGravity(getWindow(), Gravity.TOP);
        } else if (animStyle == AnimStyle.BOTTOM_ENTER_LEFT_EXIT) {
            style = R.style.DialogBottomLeftWindowAnim;
            setGravity(getWindow(), Gravity.BOTTOM);
        } else {
            setGravity(getWindow(), Gravity.CENTER);
        }
        return style;
    }

    private void applyWindowParams(Window dialogWindow, Context context) {
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = getDisplayMetrics(context).widthPixels;
        attributes.alpha = alpha;
        attributes.dimAmount = dimAmount;
        dialogWindow.setAttributes(attributes);
    }

    /**
     * 设置窗口动画
     *
     * @param windowAnimSet
     * @param animRes
     */
    private void setWindowAnimation(Window windowAnimSet, int animRes) {
        windowAnimSet.setWindowAnimations(animRes);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to system resources.
        Resources res = (context == null ? Resources.getSystem() : context.getResources());
        return res.getDisplayMetrics();
    }

    /**
     * 设置窗口动画
     *
     * @param animStyle
     */
    public void setAnimStyle(AnimStyle animStyle) {
        this.animStyle = animStyle;
        int animRes = resolveAnimRes(animStyle);
        setWindowAnimation(getWindow(), animRes);
    }

    public Activity getActivity() {
        // The cast works only when the dialog was built with an Activity context; any other
        // context throws ClassCastException.
        return (Activity) context;
    }

    /**
     * 创建对话框的内容视图
     */
    public abstract View createContentView();
}
