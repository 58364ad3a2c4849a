/*
 * Runs the last guide page, whose start button fetches the app's entry address through
 * EngineManager and then opens it. A tap builds a meta URL from the cached version and the
 * installed app version, points the engine's tree URL at it and sends the request. On finish the
 * address is stored, the tree URL goes back to the bare meta URL, and gotoLogin opens
 * WeexIndexActivity with the address and closes the host activity. On error a toast shows if the
 * fragment is still attached.
 */
package com.jf.make.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dd.engine.init.EngineManager;
import com.dd.engine.utils.AppInstallHelper;
import com.dd.engine.utils.EngineJsonCache;
import com.jf.make.R;
import com.jf.make.activity.WeexIndexActivity;
import com.jf.make.util.Constants;

public class LeadThreeFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in initView; the fragment itself is the click listener.
     */
    LinearLayout lin_start;
    private String webUrl = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.fragment_lead_three, container, false);

        initView(viewMain);

        return viewMain;
    }

    private void initView(View viewMain) {

        lin_start = (LinearLayout) viewMain.findViewById(R.id.lin_start);
        lin_start.setOnClickListener(this);
    }

    private void gotoLogin() {
        // webUrl stays empty until a meta request succeeds, so nothing opens before that. Once the
        // guide has left or is finishing, a later answer opens nothing.
        if (null != webUrl && webUrl.length() > 0 && isAdded() && !getActivity().isFinishing()) {
            Intent intent = new Intent(getContext(), WeexIndexActivity.class);
            intent.putExtra("URL", webUrl);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void loadWebDirFromGetHttp() {
        // An empty cached version is sent as "0.0.0", so a first launch with no cache still yields
        // a full query.
        String v = EngineJsonCache.getVersion();
        if (v.equals("")) v = "0.0.0";
        String engineVersion = AppInstallHelper.getPackageInfo(getContext()).versionName;

        // Example: with no cache this gives the meta URL plus
        // "?appid=...&platform=android&version=0.0.0&engine=" followed by the installed
        // versionName.
        String meta = Constants.getMetaUrl() + "?appid=" + "YOUR_APP_ID" + "&platform=" + "android" + "&version=" + v
                + "&engine=" + engineVersion;
        EngineManager.getInstance().setTreeUrl(meta);
        EngineManager.getInstance().request(new EngineManager.MetaListener() {
            @Override
            public void error(String msg) {
                // The callback can arrive after the fragment is detached, when getContext() may be
                // null.
                if (isAdded()) {
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void finish(String url) {
                webUrl = url;
                // Only the success path resets the tree URL to the bare meta URL; the error path
                // leaves the query URL set.
                EngineManager.getInstance().setTreeUrl(Constants.getMetaUrl());
                gotoLogin();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tap sends a new request. Only the first answer opens the page.
        if (view.getId() == R.id.lin_start) {
            loadWebDirFromGetHttp();
        }
    }
}
