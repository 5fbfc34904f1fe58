/*
 * One reported order. It is Serializable so that screens can hand it to each other as the
 * transactions extra, and every field except the two ints is text.
 */
package com.selrovik.managerhome.domain;

import java.io.Serializable;

/**
 * 报备订单：经纪人为客户报备的一套楼盘
 */
public class OrderMan implements Serializable {
	public String order_Id;
	// 经纪人
	public String username;
	public String phone;
	public String usernumber;
	public String store;
	// 客户
	public String clientname;
	public String clientpho;
	public String ordertime;
	public String paystate;
	// 剩余天数
	public int residue;
	// 操作记录，逗号分隔
	public String record;
	public int protect;
}
