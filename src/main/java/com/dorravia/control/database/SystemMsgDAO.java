/*
 * Stores system messages in the SQLite table "system_msg", one row per message per account, each
 * with a Chinese and an English title and body, a time and an integer read state. Static helpers
 * pass the column names and types to SqlHelper to build the table's create and delete statements.
 * An instance wraps a caller-supplied SQLiteDatabase to insert, list, update and delete rows.
 * findAll is scoped to the login username held by SPManager, while update and deleteById find rows
 * by the local id, not by msgid.
 */
package com.dorravia.control.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.dorravia.control.entity.SystemMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMsgDAO {
	private SQLiteDatabase myDatabase;

	public static final String TABLE_NAME = "system_msg";

	// 定义表的每块的名字
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_USERNAME_TYPE = "varchar";
	
	/**
	 * msgid is a separate value from the local id key; the types declared here put no uniqueness
	 * on it, so the same msgid can appear in several rows, for example once per account.
	 */
	public static final String COLUMN_MSG_ID = "msgid";
	public static final String COLUMN_MSG_ID_TYPE = "integer";

	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_TYPE = "varchar";
	
	public static final String COLUMN_TITLE_EN = "title_en";
	public static final String COLUMN_TITLE_EN_TYPE = "varchar";

	public static final String COLUMN_MSG = "msg";
	public static final String COLUMN_MSG_TYPE = "varchar";
	
	public static final String COLUMN_MSG_EN = "msg_en";
	public static final String COLUMN_MSG_EN_TYPE = "varchar";
	
	public static final String COLUMN_TIME = "time";
	/**
	 * "long" contains none of SQLite's affinity keywords, so the column gets NUMERIC affinity and
	 * keeps the whole-number values passed in as integers.
	 */
	public static final String COLUMN_TIME_TYPE = "long";
	
	public static final String COLUMN_ISREAD = "isread";
	/**
	 * Holds the read state as an int; SystemMsgAdapter treats 1 as read and any other value as
	 * unread.
	 */
	public static final String COLUMN_ISREAD_TYPE = "integer";

	public static final String COLUMN_ID = "id";
	/**
	 * As in the friend table, this makes id an alias of the rowid, so insert's return value is the
	 * new message's id.
	 */
	public static final String COLUMN_ID_TYPE = "integer PRIMARY KEY";

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// All nine column constants are put here, id included; the map keeps no insertion order.
		HashMap<String, String> columnNameAndType = new HashMap<String, String>();
		columnNameAndType.put(SystemMsgDAO.COLUMN_ID, SystemMsgDAO.COLUMN_ID_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_USERNAME, SystemMsgDAO.COLUMN_USERNAME_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_MSG_ID, SystemMsgDAO.COLUMN_MSG_ID_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_TITLE, SystemMsgDAO.COLUMN_TITLE_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_TITLE_EN, SystemMsgDAO.COLUMN_TITLE_EN_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_MSG, SystemMsgDAO.COLUMN_MSG_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_MSG_EN, SystemMsgDAO.COLUMN_MSG_EN_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_TIME, SystemMsgDAO.COLUMN_TIME_TYPE);
		columnNameAndType.put(SystemMsgDAO.COLUMN_ISREAD, SystemMsgDAO.COLUMN_ISREAD_TYPE);

		return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
	}

	public SystemMsgDAO(SQLiteDatabase myDatabase) {
		super();
		this.myDatabase = myDatabase;
	}
	/**
	 * 向数据表增加一条数据
	 * @param systemMsg	要添加的数据
	 * @return	返回新建的rowId
	 */
	public long insert(SystemMsg systemMsg) {
		// -1 means either a null message or a constraint failure; other SQL errors propagate to
		// the caller.
		long rowId = -1;
		if(systemMsg != null) {
			ContentValues values = new ContentValues();

			// id is left out so that SQLite assigns it; the stored copy's id is known only from
			// the returned row id or a later findAll.
			values.put(SystemMsgDAO.COLUMN_USERNAME, systemMsg.getUsername());
			values.put(SystemMsgDAO.COLUMN_MSG_ID, systemMsg.getMsgId());
			values.put(SystemMsgDAO.COLUMN_TITLE, systemMsg.getTitle());
			values.put(SystemMsgDAO.COLUMN_TITLE_EN, systemMsg.getTitle_en());
			values.put(SystemMsgDAO.COLUMN_MSG, systemMsg.getMsg());
			values.put(SystemMsgDAO.COLUMN_MSG_EN, systemMsg.getMsg_en());
			values.put(SystemMsgDAO.COLUMN_TIME, systemMsg.getTime());
			// The read state is stored as given; a message inserted with 0 shows as unread until
			// the adapter saves it with 1.
			values.put(SystemMsgDAO.COLUMN_ISREAD, systemMsg.getReadState());

			try {
				rowId = myDatabase.insertOrThrow(TABLE_NAME, null, values);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return rowId;
	}
	/**
	 * 查找当前用户的所有系统消息
	 */
	public List<SystemMsg> findAll(Context context){
		List<SystemMsg> lists = new ArrayList<SystemMsg>();
		String sql = "SELECT * FROM "+ SystemMsgDAO.TABLE_NAME + " WHERE "+ SystemMsgDAO.COLUMN_USERNAME+"=?";
		// Only rows for the current login username are read; after a change of login the same call
		// returns the other account's messages.
		Cursor cursor = myDatabase.rawQuery(sql, new String[]{SPManager.getInstance().getLoginUsername(context)});
		if(cursor!=null){
			while(cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(SystemMsgDAO.COLUMN_ID));
				String username = cursor.getString(cursor.getColumnIndex(SystemMsgDAO.COLUMN_USERNAME));
				int msgid = cursor.getInt(cursor.getColumnIndex(SystemMsgDAO.COLUMN_MSG_ID));
				String title = cursor.getString(cursor.getColumnIndex(SystemMsgDAO.COLUMN_TITLE));
				String title_en = cursor.getString(cursor.getColumnIndex(SystemMsgDAO.COLUMN_TITLE_EN));
				String msg = cursor.getString(cursor.getColumnIndex(SystemMsgDAO.COLUMN_MSG));
				String msg_en = cursor.getString(cursor.getColumnIndex(SystemMsgDAO.COLUMN_MSG_EN));
				// Read with getLong to match the long time held on SystemMsg.
				long time = cursor.getLong(cursor.getColumnIndex(SystemMsgDAO.COLUMN_TIME));
				int isread = cursor.getInt(cursor.getColumnIndex(SystemMsgDAO.COLUMN_ISREAD));

				SystemMsg systemMsg = new SystemMsg();
				systemMsg.setId(id);
				systemMsg.setUsername(username);
				systemMsg.setMsgId(msgid);
				systemMsg.setTitle(title);
				systemMsg.setTitle_en(title_en);
				systemMsg.setMsg(msg);
				systemMsg.setMsg_en(msg_en);
				systemMsg.setTime(time);
				// isOpen is not a column, so each message built here leaves it at whatever
				// SystemMsg starts with.
				systemMsg.setReadState(isread);
				lists.add(systemMsg);
			}
			// A null cursor skips the loop and the close, and the empty list is returned.
			cursor.close();
			return lists;
		}
		return lists;
	}
	/**
	 * 更新数据
	 */
	public void update(SystemMsg systemMsg) {
		ContentValues values = new ContentValues();
		// All eight data columns are rewritten from the object, username and msgid included, so it
		// must carry every field, not just a changed read state.
		values.put(SystemMsgDAO.COLUMN_USERNAME, systemMsg.getUsername());
		values.put(SystemMsgDAO.COLUMN_MSG_ID, systemMsg.getMsgId());
		values.put(SystemMsgDAO.COLUMN_TITLE, systemMsg.getTitle());
		values.put(SystemMsgDAO.COLUMN_TITLE_EN, systemMsg.getTitle_en());
		values.put(SystemMsgDAO.COLUMN_MSG, systemMsg.getMsg());
		values.put(SystemMsgDAO.COLUMN_MSG_EN, systemMsg.getMsg_en());
		values.put(SystemMsgDAO.COLUMN_TIME, systemMsg.getTime());
		values.put(SystemMsgDAO.COLUMN_ISREAD, systemMsg.getReadState());
		try {
			// The row is picked by the local id alone; an id that matches no row changes nothing,
			// and no count is returned.
			myDatabase.update(SystemMsgDAO.TABLE_NAME, values, COLUMN_ID+"=?", new String[]{String.valueOf(systemMsg.getId())});
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据id删除某条系统消息
	 */
	public int deleteById(int id) {
		// Returns the count of deleted rows, 0 when no row has that id.
		return myDatabase.delete(SystemMsgDAO.TABLE_NAME, SystemMsgDAO.COLUMN_ID+"=?", new String[]{String.valueOf(id)});
	}

}
