/*
 * Stores and reads system messages and friends in one local SQLite database through static
 * helpers. Each method builds a fresh DBHelper, opens a writable database, wraps it in the
 * matching DAO for a single call, then closes it, so no connection is held between calls. Every
 * method is static synchronized on this class, so calls from different threads run one at a time.
 */
package com.dorravia.control.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorravia.control.database.DBHelper;
import com.dorravia.control.database.FriendDAO;
import com.dorravia.control.database.SystemMsgDAO;
import com.dorravia.control.entity.Friend;
import com.dorravia.control.entity.SystemMsg;

import java.util.List;

public class D {
	
	/**
	 * Every method passes this file name and version to DBHelper, so all of them work on the same
	 * database file.
	 */
	public static final String DataBaseName="wale.db";
	public static final int DataBaseVersion=1;
	
	/*
	 * 数据库系统消息表
	 */
	
	//插入系统消息
	public static synchronized   void insertSysMsg(Context context,SystemMsg sysmsg){
		 // No helper or database is cached; each call pays for opening the database again.
		 DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
		 DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SystemMsgDAO smdao=new SystemMsgDAO(db);
		smdao.insert(sysmsg);
		db.close();
	}
		
	//查询所有系统消息表
	public static synchronized  List<SystemMsg> findAllSysMsg(Context context){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		// A writable handle is opened even for this read, the same way as every other method here.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SystemMsgDAO sysmsgdao=new SystemMsgDAO(db);
		// The list is read while the database is open and handed to the caller only after close.
		List<SystemMsg> list=sysmsgdao.findAll(context);
		
		db.close();
		return list;
	}
	
	//更新系统消息表
	public static synchronized   void updateSystemMsg(Context context , SystemMsg sysmsg){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SystemMsgDAO sysmsgdao=new SystemMsgDAO(db);
		sysmsgdao.update(sysmsg);
		db.close();
	}
	
	//删除数据库指定系统消息
	public static synchronized   void deleteSystemMsg(Context context , SystemMsg sysmsg){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SystemMsgDAO sysmsgdao=new SystemMsgDAO(db);
		// Only the id of the given message is used to pick the row, so its other fields don't
		// matter here.
		sysmsgdao.deleteById(sysmsg.getId());
		db.close();
	}
	
	/*
	 * 数据库联系人表
	 */
	//插入联系人
	public static synchronized   void insertFriend(Context context, Friend friend ){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		FriendDAO fdao=new FriendDAO(db);
		fdao.insert(friend);
		db.close();
	}
	
	//更新联系人
	public static synchronized   void updateFriend(Context context , Friend friend){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		FriendDAO fdao=new FriendDAO(db);
		fdao.update(friend);
		db.close();
	}
	
	//返回所有联系人
	public static synchronized   List<Friend> findAllFriend(Context context ){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		FriendDAO fdao=new FriendDAO(db);
		// The list is read before close; the caller gets it after the database is closed.
		List<Friend> list=fdao.findAll(context);
		db.close();
		return list;
	}
	
	//删除联系人
	public static synchronized   void deleteFriend(Context context ,Friend friend){
		DBHelper dbHelper = new DBHelper(context, DataBaseName, null,
				DataBaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		FriendDAO fdao=new FriendDAO(db);
		// The row is chosen by friend.getId() alone.
		fdao.deleteById(friend.getId());
		db.close();
	}
	

}
