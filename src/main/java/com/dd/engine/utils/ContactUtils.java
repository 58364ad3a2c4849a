/*
 * Reads the device contacts provider. pickContact launches the system contact picker from an
 * Activity, getContactPhones reads the contact Uri returned to that Activity, and getContacts
 * lists every contact as JSON. Both readers find phone numbers with a second query on the Phone
 * table, filtered by contact ID, and strip spaces from each number. getContactPhones swallows all
 * exceptions and returns whatever it gathered, while getContacts guards only the JSON puts.
 */
package com.dd.engine.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUtils {
    public static void pickContact(Context cxt, int requestCode) {
        // The cast requires an Activity; the chosen contact's Uri comes back in that Activity's
        // onActivityResult under requestCode, ready to pass to getContactPhones.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }

    public static ArrayList<String> getContactPhones(Context cxt, Uri uri) {
        // Element 0 is the display name and the phone numbers follow, for example ["Ann",
        // "13800001111"] for a number stored as "138 0000 1111".
        ArrayList<String> result = new ArrayList<>();
        try {
            ContentResolver reContentResolver = cxt.getContentResolver();
            Cursor contactCursor = reContentResolver.query(uri, null, null,
                    null, null);
            if (contactCursor != null) {
                // Only the first row of the contact query is read.
                contactCursor.moveToFirst();
                //取得联系人ID
                int IDcol = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameCol = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contractID = contactCursor.getString(IDcol);
                String name = contactCursor.getString(nameCol);
                result.add(name);
                // The Phone query runs only when the contact row reports at least one number.
                if (contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    //取得电话信息
                    Cursor phones = reContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contractID, null, null);
                    // Each Phone row for that contact ID adds one number.
                    if (phones.moveToFirst()) {
                        do {
                            String phone = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            result.add(phone.replace(" ", ""));
                        } while (phones.moveToNext());
                    }
                    phones.close();
                }
                contactCursor.close();
            }
        } catch (Exception e) {
        }
        // On any exception, such as an empty cursor failing the first getString, the list holds
        // only the entries added before it.
        return result;
    }

    /**
     * 获取联系人数据
     */
    public static JSONArray getContacts(Context mConText) {
        // Projection limited to the four Contacts columns read below.
        String columns[] = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_ID
        };

        JSONArray jsonArray = new JSONArray();

        ContentResolver cr = mConText.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, columns, null, null,
                null);

        // A null cursor yields an empty array.
        if (cursor != null) {

            while (cursor.moveToNext()) {

                // Each contact becomes an object such as
                // {"name":"Ann","phoneNum":["13800001111"]}.
                JSONObject json = new JSONObject();

                long contactID = cursor
                        .getLong(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                try {

                    json.put("name", name);

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

                long photoID = cursor
                        .getLong(cursor
                                .getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                if (photoID > 0) {

                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactID);
                    ContactsContract.Contacts
                            .openContactPhotoInputStream(cr, uri);
                }

                int hasPhoneNumber = cursor
                        .getInt(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // Created for every contact, so one without numbers still gets an empty "phoneNum"
                // array.
                JSONArray phoneNumArry = new JSONArray();

                if (hasPhoneNumber > 0) {
                    Cursor phoneCursor = mConText.getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                            + contactID, null, null);

                    // A false moveToFirst means no Phone rows, which leaves the array empty.
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {

                        do {
                            // Spaces are stripped here as in getContactPhones.
                            phoneNumArry.put(""+phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", ""));
                        } while (phoneCursor.moveToNext());
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }

                try {
                    json.put("phoneNum", phoneNumArry);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

                jsonArray.put(json);
            }

            cursor.close();
        }

        return jsonArray;
    }
}
