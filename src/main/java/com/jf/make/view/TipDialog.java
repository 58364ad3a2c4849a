/*
 * Builds a centered dialog from the dialog_tip layout that the user cannot dismiss. The
 * constructor inflates the view, sets it as content, configures the window and then sizes the
 * content. The theme passed to super is always R.style.mdialog, whatever themeResId is given.
 */
package com.jf.make.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dd.engine.utils.ScreenUtils;
import com.jf.make.R;

public class TipDialog extends AppCompatDialog {
    private Context mContext;

    public TipDialog(Context context) {
        this(context,0);
    }

    public TipDialog(Context context, int themeResId) {
        super(context, R.style.mdialog);
        mContext = context;
        initView();
    }


    private void initView() {

        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
        setContentView(v);
        // Neither the back key nor a tap outside closes it, so calling code has to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initWindows();
        initSize(v);

    }

    /**
     * Width is the screen width less ScreenUtils.dp2px(mContext, 180), so the gap scales with the
     * device. Height follows the content.
     */
    private void initSize(View v) {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        ViewGroup.LayoutParams layoutParams =v.getLayoutParams();
        layoutParams.width=screenWidth - ScreenUtils.dp2px(mContext,180.0F);
        layoutParams.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(layoutParams);

    }

    private void initWindows() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window wraps its content, so the dialog's width comes from the width set on the
        // content view in initSize.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
