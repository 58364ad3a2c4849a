package com.torlatro.make.wxapi;

import com.jf.make.bean.ShareEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point for share results from WeChat, handed in as WXPayEntryActivity hands in payment
 * results: each result is posted on the event bus as a ShareEvent, true when WeChat reports
 * ERR_OK, and the activity then closes.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    public void onResp(final BaseResp resp) {
        EventBus.getDefault().post(new ShareEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        finish();
    }
}
