/*
 * Opens the SQLite database packsorder at version 1, creating one table of pack ids and package
 * names.
 */
package com.IxtaTor.KidsColoring.pics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "packsorder";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A second insert of the same package name fails rather than replacing the row.
		db.execSQL("CREATE TABLE pack (id INTEGER PRIMARY KEY, package_name TEXT, UNIQUE(package_name) ON CONFLICT FAIL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
