/*
 * Carries named events between pages over one process-wide broadcast. postMessage packs the event
 * name and params into an ACTION broadcast. On the first addEventListener this module registers
 * one receiver, which looks up the callback id stored for the arriving name and answers it through
 * WXBridgeManager with the params. The listeners map is the state shared by addEventListener,
 * removeEventListener and that receiver, and onActivityDestroy unregisters the receiver.
 */
package com.taobao.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

/**
 * "channel": pages listen for named events and post them. Every event travels as the
 * makewx_global_action broadcast (extras eventName, eventParams), so events that native code
 * sends reach the pages too; each listening page's callback is kept alive for later events.
 */
public class DDGlobalEventModule extends DDBaseModule {

    public static final String ACTION = "makewx_global_action";

    /**
     * Holds one callback id per event name, so a second addEventListener for the same name
     * replaces the first.
     */
    private final Map<String, String> listeners = new HashMap<>();
    private BroadcastReceiver receiver;

    @WXModuleAnno(runOnUIThread = true)
    public void addEventListener(String eventName, String callbackId) {
        listeners.put(eventName, callbackId);
        // The receiver is built and registered only on the first listener; later listeners reuse
        // it and only add map entries.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String callbackId = listeners.get(intent.getStringExtra("eventName"));
                    // Broadcasts whose event name has no listener in this module are dropped
                    // without an answer.
                    if (callbackId != null) {
                        WXBridgeManager.getInstance().callback(getInstanceId(), callbackId,
                                intent.getStringExtra("eventParams"), true);
                    }
                }
            };
            getContext().registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    @WXModuleAnno(runOnUIThread = true)
    public void removeEventListener(String eventName) {
        // Removing the last listener leaves the receiver registered; it simply finds no callback
        // until the activity is destroyed.
        listeners.remove(eventName);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void postMessage(String eventName, String eventParams) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventParams", eventParams);
        // The sender's own receiver matches this action too, so a page listening for a name it
        // posts is answered as well.
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            // Nulled so a later addEventListener registers a fresh receiver, and a second destroy
            // does not unregister again.
            receiver = null;
        }
    }
}
