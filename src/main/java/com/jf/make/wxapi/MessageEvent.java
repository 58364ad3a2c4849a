/*
 * Wraps one WeChat SDK response so it can be passed around as a single event object.
 */
package com.jf.make.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class MessageEvent {
  private BaseResp message;

    public MessageEvent(BaseResp message) {
        this.message = message;
    }

    public BaseResp getMessage() {
        return message;
    }
}
