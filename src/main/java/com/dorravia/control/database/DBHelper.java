/*
 * Creates the schema through SQLiteOpenHelper, using the table statements that FriendDAO and
 * SystemMsgDAO supply. A version bump is handled by dropping both tables and building them again,
 * so stored devices and messages do not survive it.
 */
package com.dorravia.control.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the friend and system_msg tables.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FriendDAO.getCreateTableString());
		db.execSQL(SystemMsgDAO.getCreateTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped before onCreate runs, because onCreate only creates tables that
		// do not exist yet.
		db.execSQL(FriendDAO.getDeleteTableSQLString());
		db.execSQL(SystemMsgDAO.getDeleteTableSQLString());
		onCreate(db);
	}
}
