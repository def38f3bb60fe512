/*
 * Reads and writes Friend rows in the SQLite table "friend" through an SQLiteDatabase supplied by
 * the caller. Static helpers pass the column constants to SqlHelper to build the table's create
 * and delete statements; instances insert, update, list and delete rows. findAll returns only rows
 * whose username matches the login username stored by SPManager, so one table can hold the friends
 * of several accounts. update and deleteById find rows by the local id.
 */
package com.dorravia.control.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.dorravia.control.entity.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendDAO {
	private SQLiteDatabase myDatabase;

	public static final String TABLE_NAME = "friend";

	// 定义表的每块的名字
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_USERNAME_TYPE = "varchar";

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_TYPE = "varchar";

	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_PHONE_TYPE = "varchar";

	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_PASSWORD_TYPE = "varchar";

	public static final String COLUMN_ID = "id";
	/**
	 * "integer PRIMARY KEY" makes id an alias of SQLite's rowid, so the row id returned by insert
	 * is also the new Friend's id.
	 */
	public static final String COLUMN_ID_TYPE = "integer PRIMARY KEY";

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// All five column constants are put here, id included; a HashMap keeps no insertion order,
		// so these puts do not fix the column order.
		HashMap<String, String> columnNameAndType = new HashMap<String, String>();
		columnNameAndType.put(FriendDAO.COLUMN_ID, FriendDAO.COLUMN_ID_TYPE);
		columnNameAndType.put(FriendDAO.COLUMN_USERNAME, FriendDAO.COLUMN_USERNAME_TYPE);
		columnNameAndType.put(FriendDAO.COLUMN_NAME, FriendDAO.COLUMN_NAME_TYPE);
		columnNameAndType.put(FriendDAO.COLUMN_PHONE, FriendDAO.COLUMN_PHONE_TYPE);
		columnNameAndType.put(FriendDAO.COLUMN_PASSWORD, FriendDAO.COLUMN_PASSWORD_TYPE);

		return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
	}

	public FriendDAO(SQLiteDatabase myDatabase) {
		super();
		this.myDatabase = myDatabase;
	}
	/**
	 * 向数据表增加一条数据
	 * @param data	要添加的数据
	 * @return	返回新建的rowId
	 */
	public long insert(Friend data) {
		// Stays -1 when data is null or the insert breaks a table constraint; other SQL errors
		// propagate to the caller.
		long rowId = -1;
		if(data != null) {
			ContentValues values = new ContentValues();

			// id is not put, so SQLite assigns the next rowid, for example 6 when the largest
			// existing id is 5.
			values.put(FriendDAO.COLUMN_NAME, data.getName());
			values.put(FriendDAO.COLUMN_USERNAME, data.getUsername());
			values.put(FriendDAO.COLUMN_PHONE, data.getPhone());
			values.put(FriendDAO.COLUMN_PASSWORD, data.getPassword());

			try {
				rowId = myDatabase.insertOrThrow(FriendDAO.TABLE_NAME,
						null, values);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return rowId;
	}
	/**
	 * 更新数据
	 */
	public void update(Friend data) {
		// Rewrites every column except id, so a field left null on data overwrites the stored
		// value with null; unlike insert, data must not be null.
		ContentValues values = new ContentValues();
		values.put(FriendDAO.COLUMN_NAME, data.getName());
		values.put(FriendDAO.COLUMN_USERNAME, data.getUsername());
		values.put(FriendDAO.COLUMN_PHONE, data.getPhone());
		values.put(FriendDAO.COLUMN_PASSWORD, data.getPassword());
		try {
			// Matches on data.getId() alone; the count of changed rows is not returned, so an id
			// that matches no row changes nothing and reports nothing.
			myDatabase.update(FriendDAO.TABLE_NAME, values, COLUMN_ID+"=?", new String[]{String.valueOf(data.getId())});
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查找所有的相关朋友对象
	 */
	public List<Friend> findAll(Context context){
		List<Friend> lists = new ArrayList<Friend>();
		String sql = "SELECT * FROM "+ FriendDAO.TABLE_NAME + " WHERE "+ FriendDAO.COLUMN_USERNAME+"=?";
		// The username is read from SPManager at call time; with no stored login the bound value
		// is the empty string, so only rows saved with an empty username match.
		Cursor cursor = myDatabase.rawQuery(sql, new String[]{SPManager.getInstance().getLoginUsername(context)});
		if(cursor!=null){
			while(cursor.moveToNext()) {
				// getColumnIndex resolves each name against SELECT *, so the loop does not depend
				// on the table's column order.
				int id = cursor.getInt(cursor.getColumnIndex(FriendDAO.COLUMN_ID));
				String username = cursor.getString(cursor.getColumnIndex(FriendDAO.COLUMN_USERNAME));
				String name = cursor.getString(cursor.getColumnIndex(FriendDAO.COLUMN_NAME));
				String phone = cursor.getString(cursor.getColumnIndex(FriendDAO.COLUMN_PHONE));
				String password = cursor.getString(cursor.getColumnIndex(FriendDAO.COLUMN_PASSWORD));

				Friend data = new Friend();
				data.setId(id);
				data.setUsername(username);
				data.setName(name);
				data.setPhone(phone);
				data.setPassword(password);
				lists.add(data);
			}
			// A null cursor skips the loop and the close, and the empty list is returned.
			cursor.close();
			return lists;
		}
		return lists;
	}
	/**
	 * 根据id删除某个friend
	 */
	public int deleteById(int id) {
		// Returns the number of rows removed: 1 for an existing id, 0 otherwise.
		return myDatabase.delete(FriendDAO.TABLE_NAME, FriendDAO.COLUMN_ID+"=?", new String[]{String.valueOf(id)});
	}

}
