/*
 * Weex module for contacts. pickContact records the callback id and opens the contact picker, and
 * onActivityResult turns the picked contact into name and phone pairs for that id. pickContactsAll
 * reads every contact on a background executor and answers its own callback directly.
 */
package com.dd.engine.module;

import android.content.Intent;
import android.net.Uri;

import com.dd.engine.R;
import com.dd.engine.bean.ContactsBean;
import com.dd.engine.constant.PermissionRequestCodes;
import com.dd.engine.utils.ContactUtils;
import com.dd.engine.utils.ExecutorUtils;
import com.dd.engine.utils.JsonUtils;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;

public class DDContactsModule extends DDBaseModule {

    /**
     * Only one pick can be pending: a second pickContact before the result arrives replaces this
     * id, and only the newer callback is answered.
     */
    private String callbackId = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent ends here with no callback at all.
        if (data == null) return;
        switch (requestCode) {
            case PermissionRequestCodes.READ_CONTACTS:
                Uri uri = data.getData();
                // the first entry is the contact name, the rest are phone numbers
                ArrayList<String> phoneLists = ContactUtils.getContactPhones(getApplicationContext(), uri);
                ArrayList<ContactsBean> beans = new ArrayList<>();
                // Example: ["N", "p1", "p2"] gives two beans named N with phones p1 and p2. A list
                // holding only a name, or a null list, counts as failure.
                if (phoneLists != null && phoneLists.size() > 1) {
                    String name = phoneLists.get(0);
                    for (int i = 1; i < phoneLists.size(); i++) {
                        ContactsBean bean = new ContactsBean();
                        bean.setName(name);
                        bean.setPhone(phoneLists.get(i));
                        beans.add(bean);
                    }
                    callBackObject(CALL_BASCK_SUCCCESS, beans, callbackId);
                } else {
                    toast(R.string.module_contacts_text_get_fail);
                    callBackObject(CALL_BASCK_FAILURE, null, callbackId);
                }
                break;
            default:
                break;
        }
    }

    @WXModuleAnno(runOnUIThread = false)
    public void pickContact(final String callbackId) {
        this.callbackId = callbackId;
        ContactUtils.pickContact(getContext(), PermissionRequestCodes.READ_CONTACTS);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void pickContactsAll(final String callbackId) {
        // The parameter shadows the callbackId field, so this call leaves a pending pickContact
        // untouched.
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Converted from its string form into a generic Object before sending, and always
                // reported as success.
                Object resultObj = JsonUtils.fromJson(ContactUtils.getContacts(getContext()).toString(), Object.class);
                callBackObject(CALL_BASCK_SUCCCESS, resultObj, callbackId);
            }
        });
    }

}
