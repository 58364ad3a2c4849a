/*
 * Tracks open pages process-wide as beans pairing a Uri with its Activity, oldest at index 0 and
 * newest last. push and removeByUri keep the list in step with the pages, and the finish methods
 * call finish() on chosen activities and drop their beans from the same static list.
 */
package com.dd.engine.activity;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.dd.engine.bean.ActivityBean;
import com.dd.engine.module.DDTransitionModule;
import com.dd.engine.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityStack {

    private static ArrayList<ActivityBean> activities = new ArrayList<>();
    private static String logTag = "WXActivityManager";

    public static void push(Uri uri, Activity activity) {
        if (uri != null && uri.getPath() != null && activity != null) {
            LogUtils.log("addActivity  url:" + uri);
            activities.add(newBean(uri, activity));
        }
    }

    public static ActivityBean newBean(Uri uri, Activity activity) {
        ActivityBean bean = new ActivityBean();
        bean.setUri(uri);
        bean.setActivity(activity);
        return bean;
    }

    public static void removeByUri(Uri uri, Activity activity) {
        if (uri != null && uri.getPath() != null && activity != null) {
            Iterator<ActivityBean> it = activities.iterator();
            // Removes every bean whose Uri is equal, duplicates included; the Activity argument is
            // only null-checked, not matched.
            while (it.hasNext()) {
                ActivityBean bean = it.next();
                if (bean.getUri().equals(uri)) {
                    it.remove();
                }
            }
            DDTransitionModule.removeCacheUri(uri);
        }
    }

    public static void finishRecent(int index) {
        // Accepts 1 <= index < size - 1 and keeps the top page, removing at size - 2 on each pass:
        // with 5 pages and index 2, original positions 3 then 2 go, leaving 0, 1 and 4.
        if (index < 1 || index >= activities.size() - 1) {
            Log.e(logTag, "移除索引超过最大值");
        } else {
            int size = activities.size() - index - 1;
            for (int i = size; i >= 1; i--) {
                activities.get(activities.size() - 2).getActivity().finish();
                activities.remove(activities.size() - 2);
            }
        }
    }

    // 结束所有
    public static void finishAll() {
        while (activities.size() > 0) {
            activities.get(0).getActivity().finish();
            activities.remove(activities.get(0));
        }
    }

    // 结束所有 1~(stack.size - 1)
    public static void finishAllAboveRoot() {
        // Stops before index 0, so only the root page survives.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (i > 0) {
                activities.get(i).getActivity().finish();
                activities.remove(activities.get(i));
            }

        }
    }

    public static void finishLast(int index) {

        // An index at or past the size finishes only the top page.
        if (index >= activities.size()) {
            activities.get(activities.size() - 1).getActivity().finish();
            activities.remove(activities.get(activities.size() - 1));
        } else {
            // Drops the last index pages; i-- re-checks the slot the next bean shifts into. With 5
            // pages and index 2, k is 2 and positions 3 and 4 go.
            int k = activities.size() - index - 1;
            for (int i = 0; i < activities.size(); i++) {
                if (i > k) {
                    activities.get(i).getActivity().finish();
                    activities.remove(activities.get(i));
                    i--;
                }
            }
        }
    }

    public static void finishFromIndex(int index) {
        if (index >= activities.size()) {
            activities.get(activities.size() - 1).getActivity().finish();
            activities.remove(activities.get(activities.size() - 1));
        } else {
            // Drops positions index and up; index 0 gives k = -1 and drops nothing. With 5 pages
            // and index 2, only 0 and 1 remain.
            int k = index - 1;
            for (int i = 0; i < activities.size(); i++) {
                if (i > k && k >= 0) {
                    activities.get(i).getActivity().finish();
                    activities.remove(activities.get(i));
                    i--;
                }
            }
        }
    }


    /**
     * 结束index以下的页面
     */
    public static void finishBelowIndex(int index) {
        // Finishes index - 1 pages just below the top, keeping the top: with 5 pages and index 3,
        // original positions 3 then 2 go, leaving 0, 1 and 4.
        if (index != 1 && index < activities.size()) {
            int size = index - 1;
            for (int i = size; i >= 1; i--) {
                activities.get(activities.size() - 2).getActivity().finish();
                activities.remove(activities.size() - 2);
            }
        } else {
            Log.e(logTag, "移除索引超过最大值");
        }
    }

}
