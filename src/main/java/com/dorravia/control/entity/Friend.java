/*
 * Serializable so a whole device can travel as the "friend" Intent extra to the edit screen, where
 * the tests read it back. Its password becomes the prefix of every SMS command that ControlFrag
 * sends.
 */
package com.dorravia.control.entity;

import java.io.Serializable;

/**
 * An alarm device of one account: its name, the phone number it is reached at and its password.
 */
public class Friend implements Serializable {
	/**
	 * A fixed value keeps serialized devices readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The tests expect editing to keep the same id, so the row is updated rather than added.
	 */
	private int id;
	/**
	 * The login username of the account that owns the device.
	 */
	private String username;
	private String name;
	private String phone;
	private String password;
	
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
