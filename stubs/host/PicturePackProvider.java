// Stand-in for a picture pack, another app (package com.IxtaTor.KidsColoring.pics.pack...) whose
// content provider, under its package name as authority, lists its pictures' resource ids in
// column 1. The tests install the package and register this provider for it.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PicturePackProvider extends ContentProvider {
	public final List<Integer> pictures = new ArrayList<Integer>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "resource_id" });
		for (int i = 0; i < pictures.size(); i++) {
			cursor.addRow(new Object[] { i, pictures.get(i) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
