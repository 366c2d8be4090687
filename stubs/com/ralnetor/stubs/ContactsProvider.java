// Stand-in for the device's address book (not the real contacts provider): registered under ContactsContract.AUTHORITY,
// insert keeps a row, query answers the stored rows with the asked-for columns.
package com.ralnetor.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	protected List<ContentValues> rows=new ArrayList<ContentValues>();
	@Override
	public boolean onCreate()
	{
		return true;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		rows.add(new ContentValues(values));
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor=new MatrixCursor(projection);
		for(ContentValues row:rows)
		{
			Object[] values=new Object[projection.length];
			for(int i=0;i<projection.length;i++)
			{
				values[i]=row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}
	@Override
	public String getType(Uri uri)
	{
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
