/*
 * Reads the display name and number of every phone row in the system contacts into ConcatElem
 * objects, leaving py unset for the caller.
 */
package com.ralnetor.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ralnetor.data.ConcatElem;

import java.util.ArrayList;

public class ConcatReader {
	//读取系统通讯录的姓名和电话
	public ArrayList<ConcatElem> getPhoneContacts(ContentResolver resolver)
	{
		Cursor cursor=resolver.query(Phone.CONTENT_URI,new String[]{Phone.DISPLAY_NAME,Phone.NUMBER},null,null,null);
		// A null cursor becomes an IllegalStateException rather than an empty list, so callers can
		// tell a failed read from an empty address book.
		if(cursor==null)
		{
			throw new IllegalStateException("无法读取通讯录");
		}
		ArrayList<ConcatElem> list=new ArrayList<ConcatElem>();
		while(cursor.moveToNext())
		{
			ConcatElem ce=new ConcatElem();
			ce.setName(cursor.getString(0));
			ce.setTel(cursor.getString(1));
			list.add(ce);
		}
		cursor.close();
		return list;
	}
}
