/*
 * Builds each request as base + path + a URL-encoded query and reads the whole answer as UTF-8
 * text in get. getCode parses that text as an integer result code, and getSysMsg parses it as JSON
 * and writes the messages and the new version through SPManager and D. Failed connections, non-200
 * statuses and parse errors are caught in getCode and getSysMsg, so callers get 0 or nothing
 * stored rather than an exception.
 */
package com.dorravia.control.network;

import android.content.Context;

import com.dorravia.control.database.SPManager;
import com.dorravia.control.entity.SystemMsg;
import com.dorravia.control.utils.D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls to the account server: plain HTTP GET to the base address in the system property
 * "control.server". Must run off the main thread. A server that cannot be reached or answers
 * otherwise gives 0.
 */
public class Net {
	
	/**
	 * 1 ok, 4 no such account, 5 wrong password.
	 */
	public static int login(String username, String password) {
		// Any other outcome arrives as 0 through getCode.
		return getCode("login", "username", username, "password", password);
	}
	
	/**
	 * Changes the login user's password: 1 changed, 2 old password wrong, 3 no such account.
	 */
	public static int modifyPwd(Context context, String oldPwd, String newPwd) {
		// The username comes from the saved login. The tests expect the query order username,
		// oldpwd, newpwd.
		return getCode("modifyPwd", "username", SPManager.getInstance().getLoginUsername(context),
				"oldpwd", oldPwd, "newpwd", newPwd);
	}
	
	/**
	 * Stores the messages newer than the saved version under the login username, unread, then
	 * saves the new version and flags new messages when any came.
	 */
	public static void getSysMsg(Context context) {
		String username = SPManager.getInstance().getLoginUsername(context);
		try {
			// The saved version is sent so the server only returns newer messages; it starts at 0
			// in the tests.
			JSONObject json = new JSONObject(get("sysmsg", "username", username,
					"version", String.valueOf(SPManager.getInstance().getSysMsgVersion(context))));
			JSONArray msgs = json.getJSONArray("msgs");
			List<SystemMsg> list = new ArrayList<SystemMsg>();
			// Every message is parsed before any is stored, so one message with a missing field
			// throws here and nothing is written.
			for(int i = 0; i < msgs.length(); i++) {
				JSONObject m = msgs.getJSONObject(i);
				SystemMsg msg = new SystemMsg();
				msg.setUsername(username);
				msg.setMsgId(m.getInt("id"));
				msg.setTitle(m.getString("title"));
				msg.setTitle_en(m.getString("title_en"));
				msg.setMsg(m.getString("msg"));
				msg.setMsg_en(m.getString("msg_en"));
				msg.setTime(m.getLong("time"));
				list.add(msg);
			}
			int version = json.getInt("version");
			for(SystemMsg msg : list) {
				D.insertSysMsg(context, msg);
			}
			// The version is saved only after all inserts. A failure earlier leaves the old
			// version in place, so the next call asks for the same messages again.
			SPManager.getInstance().setSysMsgVersion(context, version);
			// The flag is only ever set here, never cleared, so an empty answer keeps an unseen
			// earlier flag.
			if(!list.isEmpty()) {
				SPManager.getInstance().setIsNewSysMsg(context, true);
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
	
	static int getCode(String path, String... params) {
		try {
			// trim removes the '\n' that get appends after each line, so an answer of "1" parses
			// as 1.
			return Integer.parseInt(get(path, params).trim());
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * GETs path with the name/value pairs in params as its URL-encoded query; the answer as text.
	 */
	static String get(String path, String... params) throws IOException {
		// The server address can be changed through a system property; without it, requests go to
		// the local default.
		StringBuilder url = new StringBuilder(System.getProperty("control.server", "http://127.0.0.1:8080/"));
		url.append(path);
		// params holds names and values in turn and must have an even length. The first pair gets
		// '?' and later pairs get '&'.
		for(int i = 0; i < params.length; i += 2) {
			// Only values are encoded. For example, password "p 1" becomes "password=p+1".
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Both limits are in milliseconds, so a silent server fails within seconds instead of
		// blocking the calling thread.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			// A non-200 status becomes an IOException, which getCode turns into 0.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			for(String line; (line = in.readLine()) != null; ) {
				text.append(line).append('\n');
			}
			in.close();
			return text.toString();
		} finally {
			conn.disconnect();
		}
	}
}
