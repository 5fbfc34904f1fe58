/*
 * One house from a server list, with every field kept as a string, numbers included.
 */
package com.selrovik.managerhome.domain;

/**
 * 楼盘
 */
public class AllHouse {
	public String id;
	public String name;
	public String state;
	public String price;
	public String imgurl;
	public String city;
	public String area;
	public String commision;
	public String customer;
	public String detailurl;
	public String pnum;
}
