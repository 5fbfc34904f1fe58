/*
 * A user's name and phone, both strings, as read from a server list.
 */
package com.selrovik.managerhome.domain;

public class Users {
	public String username;
	public String phone;
}
