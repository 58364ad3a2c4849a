/*
 * Opens another app described by a JSON bean. If its package is installed, the app is launched.
 * Otherwise the user goes to its page in the first installed market from the bean's list, or
 * through openWithoutMarket when no listed market is installed.
 */
package com.dd.engine.module;

import android.text.TextUtils;

import com.dd.engine.bean.ExternalAppBean;
import com.dd.engine.utils.AppInstallHelper;
import com.dd.engine.utils.JsonUtils;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;

public class DDExternalAppModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = true)
    public void open(String json, String callbackId) {
        ExternalAppBean bean = JsonUtils.fromJson(json, ExternalAppBean.class);
        String app_pacName = bean.getAndroid().getAppPackageName();
        if (AppInstallHelper.isAppInstalled(getActivity(), app_pacName)) {
            AppInstallHelper.launchApp(getContext(), app_pacName);
        } else {
            // use the first installed app market, if any
            ArrayList<String> app_markets = bean.getAndroid().getAppMarket();
            String app_market = null;
            // Markets are tried in list order, and the first installed one wins.
            for (int i = 0; i < app_markets.size(); i++) {
                if (AppInstallHelper.isAppInstalled(getActivity(), app_markets.get(i))) {
                    app_market = app_markets.get(i);
                    break;
                }
            }

            // isEmpty also covers the null left when no listed market was installed.
            if (!TextUtils.isEmpty(app_market)){
                AppInstallHelper.openInMarket(getContext(),app_pacName,app_market);
            }else {
                AppInstallHelper.openWithoutMarket(getContext(),app_pacName);
            }
        }
    }
}
