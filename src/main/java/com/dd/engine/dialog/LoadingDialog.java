/*
 * Loading dialog with a transparent window background, a spinning icon and animated dots. show
 * starts an endless rotation and a handler loop that rewrites the dots every 300 ms while the
 * dialog is showing. dismiss cancels the rotation, and the loop stops on its next tick. setTitle
 * swaps the icon area for a text area, and a tap on the content view dismisses only while the
 * stored cancelable flag is true.
 */
package com.dd.engine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.engine.R;

public class LoadingDialog extends Dialog {

    /**
     * Mirrors setCancelable because the content-view click listener in initViews reads it; it
     * starts true, so taps dismiss by default.
     */
    private boolean cancelable = true;
    private ImageView routeIcon;
    private TextView titleText;
    private TextView dotsText;
    private RelativeLayout imageLayout;
    private RelativeLayout textLayout;
    private RotateAnimation spinAnim;

    public LoadingDialog(Context context) {
        super(context, R.style.AppDialogStyle);
        initViews();
    }

    /**
     * Built without an explicit Looper, so messages run on the looper of the thread that
     * constructs the dialog.
     */
    private Handler dotsHandler = new Handler() {

        private int dotsCount = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                StringBuilder sb = new StringBuilder();
                // Cycles 1, 2, 3, 1: at 3 the count goes back to 0 and is then incremented, so the
                // text runs ".", "..", "...", "." again.
                if (dotsCount >= 3) {
                    dotsCount = 0;
                }
                ++dotsCount;
                for (int i = 0; i < dotsCount; ++i) {
                    sb.append('.');
                }
                dotsText.setText(sb.toString());
                // Reschedules only while showing; the first tick after dismiss resets the count,
                // so the next show starts from one dot.
                if (isShowing()) {
                    dotsHandler.sendEmptyMessageDelayed(1, 300);
                } else {
                    dotsCount = 0;
                }
            }
        }
    };

    @Override
    public void dismiss() {
        spinAnim.cancel();
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        imageLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        routeIcon.startAnimation(spinAnim);
        // The message is queued, so when show runs on the dialog's own thread it is handled after
        // super.show(), when isShowing is already true and the loop continues.
        dotsHandler.sendEmptyMessage(1);
        super.show();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_loading, null);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        routeIcon = (ImageView) findViewById(R.id.iv_route);
        titleText = (TextView) findViewById(R.id.tv);
        dotsText = (TextView) findViewById(R.id.tv_point);
        imageLayout = (RelativeLayout) findViewById(R.id.loading_image);
        textLayout = (RelativeLayout) findViewById(R.id.loading_tv);

        imageLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);

        initSpinAnim();
        // Zero turns off any window enter and exit animation.
        getWindow().setWindowAnimations(0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initSpinAnim() {
        // One full turn around the icon's centre every 2000 ms at constant speed, repeating until
        // dismiss cancels it.
        spinAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnim.setDuration(2000);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.setRepeatCount(Animation.INFINITE);
        spinAnim.setRepeatMode(Animation.RESTART);
        spinAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }


}
