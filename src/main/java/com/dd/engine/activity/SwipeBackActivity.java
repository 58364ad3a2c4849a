package com.dd.engine.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.dd.engine.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While swipe back is on, a swipe that starts at the left edge and goes a third of the screen to
 * the right closes the page. A posted MessageEvent ("true" or "false") turns it on or off.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final float EDGE_DP = 30;

    private boolean swipeBackEnabled = true;
    private float downX = -1;

    public static class MessageEvent {
        private final String message;

        public MessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwipeBackEvent(MessageEvent event) {
        swipeBackEnabled = Boolean.parseBoolean(event.getMessage());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX() <= ScreenUtils.dp2px(this, EDGE_DP) ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0) {
                boolean swiped = ev.getX() - downX > ScreenUtils.getScreenWidth(this) / 3f;
                downX = -1;
                if (swiped) {
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
