/*
 * Wraps one SharedPreferences file for login and message settings, with a typed getter and setter
 * per key plus a generic string get and put. Every getter and setter opens the file from the given
 * Context, and each setter commits synchronously, so the value is stored before it returns. The
 * new-message flag and the message version are kept per account by prefixing their keys with the
 * current login username. So setLoginUsername must run before those two are read or written for a
 * new account.
 */
package com.dorravia.control.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
	
	/**
	 * Created lazily in getInstance; it holds no per-user state, and every value is read from the
	 * preferences file on each call.
	 */
	private static SPManager manager = null;
	private static String SP_FILE_NAME = "wale_sp_file";
	//记住登陆状态
	public static final String ISREMEMBER_LOGIN = "is_remember_login";
	public static final String IS_NEW_SYS_MSG = "is_new_sys_msg";
	//登陆用户名
	public static final String LOGIN_USERNAME = "login_username";
	//最近一次登陆的用户名
	public static final String RECENT_USERNAME = "recent_username";
	//系统消息版本号
	public static final String SYS_MSG_VERSION = "sys_msg_version";
	public static final String LOGIN_PASSWORD = "login_password";

	private SharedPreferences.Editor editor;

	private SPManager(){}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized SPManager getInstance() {
		if (manager == null) {
			synchronized (SPManager.class) {
				if (manager == null) {
					manager = new SPManager();
				}
			}
		}
		return manager;
	}
	
	//getString
	public String get(Context context,String key){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as the empty string rather than null.
		return sf.getString(key, "");
	}
	
	//设置值的
	public void put(Context context,String key,String value){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(key, value);
		// commit blocks until the value is written and returns whether it succeeded; that result
		// is not checked here.
		editor.commit();
	}
	
	//记住登陆状态
	public void setIsRememberLogin(Context context,boolean bool){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(ISREMEMBER_LOGIN, bool);
		editor.commit();
	}
	public boolean getIsRememberLogin(Context context){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so remembering the login stays on until setIsRememberLogin(false) is
		// stored.
		return sf.getBoolean(ISREMEMBER_LOGIN, true);
	}
	
	//记录是否有新的系统消息
	public void setIsNewSysMsg(Context context,boolean bool) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		String username = SPManager.getInstance().getLoginUsername(context);
		// The key is the username plus the suffix: for login "user1" this writes
		// "user1is_new_sys_msg", so each account keeps its own flag.
		editor.putBoolean( username + IS_NEW_SYS_MSG, bool );
		editor.commit();
	}
	public boolean getIsNewSysMsg(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String username = SPManager.getInstance().getLoginUsername(context);
		// Defaults to false when this account has no flag stored yet.
		return sf.getBoolean(username + IS_NEW_SYS_MSG, false);
	}
	
	//用户名
	public void setLoginUsername(Context context,String username){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(LOGIN_USERNAME, username);
		// Changing this switches which per-user keys the new-message and version methods use.
		editor.commit();
	}
	public String getLoginUsername(Context context){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sf.getString(LOGIN_USERNAME, "");
	}
	
	//最近一次登陆的用户名
	public void setRecentUsername(Context context,String username){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// Stored under its own key, independent of LOGIN_USERNAME.
		editor.putString(RECENT_USERNAME, username);
		editor.commit();
	}
	public String getRecentUsername(Context context){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sf.getString(RECENT_USERNAME, "");
	}
	
	//系统消息的版本号
	public void setSysMsgVersion(Context context,int version){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		String username = SPManager.getInstance().getLoginUsername(context);
		// Uses the same prefixing as the new-message flag, for example "user1sys_msg_version".
		editor.putInt(username + SYS_MSG_VERSION, version);
		editor.commit();
	}
	public int getSysMsgVersion(Context context){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String username = SPManager.getInstance().getLoginUsername(context);
		// An account with no stored version reads 0.
		return sf.getInt(username + SYS_MSG_VERSION, 0);
	}
	
	//记住密码
	public void setLoginPassword(Context context,String password){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// Stored under one key shared by all accounts, so a later call replaces the value for
		// every user.
		editor.putString(LOGIN_PASSWORD, password);
		editor.commit();
	}
	public String getLoginPassword(Context context){
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Returns the empty string when no password was saved.
		return sf.getString(LOGIN_PASSWORD, "");
	}
}
