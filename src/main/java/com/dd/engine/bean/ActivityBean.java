/*
 * Holds a Uri and an Activity with plain accessors; the Activity stays referenced for as long as
 * the bean does.
 */
package com.dd.engine.bean;

import android.app.Activity;
import android.net.Uri;

public class ActivityBean {

    private Uri uri;
    private Activity activity;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
