/*
 * A ViewPager whose swipe paging can be switched off. While noScroll is set, both touch callbacks
 * return false, so drags neither turn pages nor get taken from child views. The one-argument
 * setCurrentItem jumps to the page without animation, while the two-argument form keeps the
 * caller's choice.
 */
package com.jf.make.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{
    /**
     * Defaults to false, so swiping works until setNoScroll(true) is called.
     */
    private boolean noScroll=false;

    public MyViewPager(Context context) {
        super(context);
    }

    public  void  setNoScroll(boolean noScroll){
        this.noScroll=noScroll;
    }
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);    //表示取消滑动效果
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
            super.setCurrentItem(item, smoothScroll);
    }
}
