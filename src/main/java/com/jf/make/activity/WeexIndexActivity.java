package com.jf.make.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens the page of the URL extra, else of the intent's data (a DDWEEX VIEW intent).
 */
public class WeexIndexActivity extends AppWeexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        loadResource(TextUtils.isEmpty(url) ? intent.getData() : Uri.parse(url));
    }
}
