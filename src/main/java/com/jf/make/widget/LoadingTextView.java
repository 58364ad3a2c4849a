/*
 * A TextView that reveals its text from left to right. A background thread raises current every 20
 * ms and posts a message, and the handler's invalidate makes onDraw clip the text to current
 * percent of the measured width. When the loop ends, the thread calls onDrawStateListener with
 * "ok", so the listener has to be set before then, about two seconds after construction.
 */
package com.jf.make.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LoadingTextView extends AppCompatTextView {

    int current = 0;

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //让控件自己测量自己
        measure(0, 0);//制定宽高模式参数为0     模式只要不定UNSPECIFIED
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post-increment compares the old value, so the body runs 101 times (old
                // values 0 to 100) and current ends at 102.
                while (current++ != 101) {
                    try {
                        Thread.sleep(20);
                        handler.sendEmptyMessage(10010);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (mOnDrawStateListener != null) {
                    mOnDrawStateListener.onOk("ok");
                }
            }
        }).start();
    }

    /**
     * Created without a Looper, so it runs on the constructing thread's Looper and invalidate
     * happens there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10010) {
                invalidate();
            }
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip to this draw. For example, with a width of 300 and
        // current at 50, only x from 0 to 150 is drawn, the left half.
        canvas.save();
        getPaint().setTextSize(getTextSize());
        //裁剪
        canvas.clipRect(0, 0, (getMeasuredWidth() / 100f) * current, getMeasuredHeight());
        //测试上下居中
        //获取对应字符串的大小
        Rect rect=new Rect();
        getPaint().getTextBounds(getText().toString(),0,getText().length(),rect);
        int rectHeight=rect.bottom-rect.top;

        int bgHeight = getMeasuredHeight() - getCompoundPaddingTop()
                - getCompoundPaddingBottom();
        // Example: height 60, paddings 10 and 10, text height 20. Then bgHeight is 40, freeHeight
        // is 20 and baseLine is 60 - 10 - 10 = 40.
        int freeHeight=bgHeight-rectHeight;
        //默认baseLine是底部
        int baseLine = getMeasuredHeight() - getCompoundPaddingBottom() - (freeHeight >> 1);
        // super.onDraw is not called, so only this clipped text appears, starting at the left
        // compound padding.
        canvas.drawText(getText().toString(), getCompoundPaddingLeft(), baseLine, getPaint());
        canvas.restore();
    }

    //定义状态监听接口
    public interface onDrawStateListener {
        void onOk(String status);
    }

    //监听引用
    onDrawStateListener mOnDrawStateListener;

    //提供set方法
    public void setOnDrawStateListener(onDrawStateListener onDrawStateListener) {
        this.mOnDrawStateListener = onDrawStateListener;
    }
}
