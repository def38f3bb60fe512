/*
 * Holds one server message in both languages, together with its read state. Ordering compares only
 * time, so sorting a list puts the newest message first.
 */
package com.dorravia.control.entity;

/**
 * A message from the account server, kept per login username. Sorted newest first.
 */
public class SystemMsg implements Comparable<SystemMsg> {
	private int id;
	private String username;
	/**
	 * The server's id for the message, kept apart from the local id.
	 */
	private int msgId;
	private String title;
	private String title_en;
	private String msg;
	private String msg_en;
	private long time;
	/**
	 * The tests treat 0 as unread, which is how Net stores new messages, and 1 as read once the
	 * message is opened.
	 */
	private int readState;
	/** Whether the message body is expanded in the list. */
	public boolean isOpen;
	
	@Override
	public int compareTo(SystemMsg another) {
		// The arguments are swapped to sort in descending order. For times 2000 and 1000,
		// comparing the 2000 message gives Long.compare(1000, 2000), which is -1, so it sorts
		// first.
		return Long.compare(another.time, time);
	}
	
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle_en() {
		return title_en;
	}
	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg_en() {
		return msg_en;
	}
	public void setMsg_en(String msg_en) {
		this.msg_en = msg_en;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getReadState() {
		return readState;
	}
	public void setReadState(int readState) {
		this.readState = readState;
	}
}
