/*
 * Holds whichever lists a server reply carries. When the reply is parsed with Gson, the lists
 * absent from its JSON stay null.
 */
package com.selrovik.managerhome.domain;

import java.util.ArrayList;

/**
 * 服务器返回的列表
 */
public class InfoList {
	public ArrayList<OrderMan> orderManList;
	public ArrayList<Users> userList;
	public ArrayList<BusinessBean> bbList;
	public ArrayList<ClientSubmit> csList;
	public ArrayList<AllHouse> allHouseList;

	public ArrayList<AllHouse> getAllHouseList() {
		return allHouseList;
	}
}
