/*
 * Reads a contact's display name and first non-empty phone number from an Intent whose data is a
 * contact URI. It queries that URI for the name and _ID, then queries the phone data table by that
 * id. The result is a two-element array {name, phone}. It is null when the activity, intent, URI
 * or cursor is missing, or when any step throws.
 */
package cn.valrevia.hmbank.libs.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactUtils {


    public static String[] getContactInfo(Activity mActivity, Intent data) {
        String[] contactInfo = null;
        if (mActivity == null || data == null) {
            return contactInfo;
        }
        try {
            ContentResolver contentResolver = mActivity.getContentResolver();
            Uri contactData = data.getData();
            if (contactData == null) {
                return contactInfo;
            }
            Cursor cursor = contentResolver.query(contactData, null, null, null, null);
            if (cursor == null) {
                return contactInfo;
            }
            // Allocated only once a cursor exists. The phone slot stays null when no number is
            // found.
            contactInfo = new String[2];
            // If the cursor has no rows, the following getString throws and the catch returns
            // null.
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            contactInfo[0] = username;
            // Phone rows are matched by the contact's _ID through a bound selection argument
            // rather than string concatenation.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)},
                    null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    // Takes the first row with a non-empty number, in the provider's row order,
                    // since no sort order is given.
                    do {
                        int phoneIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = phone.getString(phoneIndex);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            contactInfo[1] = phoneNumber;
                            break;
                        }
                    } while (phone.moveToNext());
                }
                phone.close();
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure discards the partly filled array and returns null.
            contactInfo = null;
        }
        return contactInfo;
    }
}
