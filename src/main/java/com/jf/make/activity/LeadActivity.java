/*
 * Shows a three-page intro built from fragments in a MyViewPager and, on creation, records lead =
 * Y in the token preferences.
 */
package com.jf.make.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.jf.make.R;
import com.jf.make.activity.fragment.LeadOneFragment;
import com.jf.make.activity.fragment.LeadThreeFragment;
import com.jf.make.activity.fragment.LeadTwoFragment;
import com.jf.make.view.MyViewPager;
import com.jf.make.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    MyViewPager mViewPager;

    private List<Fragment> fragments;

    private void initView() {
        mViewPager = (MyViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        initView();
        // commit writes synchronously, so the flag is stored before the pages appear.
        SharedPreferences token = getSharedPreferences("token", MODE_PRIVATE);
        SharedPreferences.Editor edit = token.edit();
        edit.putString("lead", "Y");
        edit.commit();
        // List order is page order: LeadOneFragment first, LeadThreeFragment last.
        fragments = new ArrayList<>();
        fragments.add(new LeadOneFragment());
        fragments.add(new LeadTwoFragment());
        fragments.add(new LeadThreeFragment());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        mViewPager.setNoScroll(false);
        // A limit of 3 keeps each of the three pages created while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Page-change callbacks are registered but do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
