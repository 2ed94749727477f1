/*
 * A two-step phone picker. toContact opens the system picker for phone entries with request code
 * 99999. getPhoneNumber then takes the Intent delivered to the matching onActivityResult and reads
 * the NUMBER column of the chosen row.
 */
package com.fentadex.industrialpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 通讯录：选择联系人电话
 */
public class ContactUtils {

	// 调用者在onActivityResult里按99999取结果
	public static void toContact(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		activity.startActivityForResult(intent, 99999);
	}

	// 返回所选联系人的电话号码，没有则返回null
	public static String getPhoneNumber(Context context, Intent data) {
		String number = null;
		// data.getData() is the URI of the picked phone row, and only the NUMBER column is
		// requested.
		Cursor cursor = context.getContentResolver().query(data.getData(),
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			// Only the first row is read. A cursor with no rows leaves the result null, and the
			// cursor is closed in both cases.
			if (cursor.moveToFirst()) {
				number = cursor.getString(0);
			}
			cursor.close();
		}
		return number;
	}
}
