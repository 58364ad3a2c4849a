/*
 * Shows WheelPickerDialog for a JSON tree. Confirm sends success with the "|"-joined names, and
 * the cancel button sends failure with a localized cancel text. An outside touch closes the dialog
 * with no callback.
 */
package com.dd.engine.module;

import com.dd.engine.R;
import com.dd.engine.dialog.WheelPickerDialog;
import com.taobao.weex.common.WXModuleAnno;

public class DDJsonPickModule extends DDBaseModule {

    @WXModuleAnno(runOnUIThread = true)
    public void show(String json, final String callbackId) {
        WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(getContext());
        wheelPickerDialog.setData(json);
        wheelPickerDialog.setListener(new WheelPickerDialog.OnPickListener() {
            @Override
            public void onSure(String data) {
                callBackObject(CALL_BASCK_SUCCCESS, data, callbackId);
            }

            @Override
            public void onCancel() {
                callBackObject(CALL_BASCK_FAILURE, getResourceString(R.string.module_json_pick_text_cancel), callbackId);
            }
        });
        wheelPickerDialog.show();
    }

}
