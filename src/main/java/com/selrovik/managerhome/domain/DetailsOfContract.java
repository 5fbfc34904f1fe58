/*
 * A Serializable contract record that DetailContractActivity receives as a single intent extra and
 * shows field by field. Every value is text, amounts and dates included, and it is displayed
 * unchanged.
 */
package com.selrovik.managerhome.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成交合同，字段名与录入合同时提交的参数相同
 */
public class DetailsOfContract implements Serializable {
	public String order_id;
	// 客户来源
	public String clientfrom;
	// 收据编号
	public String receipt;
	// 成交确认人
	public String manager;
	public String totalprice;
	// 团购服务费
	public String serverprice;
	public String AREA;
	// 房号
	public String address;
	// 户型
	public String TYPE;
	public String paytype;
	// 认购日期
	public String suretime;
	// 签约日期
	public String paytime;
	public String moneytomanager;
	public String commission2;
	public String cash_prize1;
	public String cash_prize2;
	/**
	 * Clients on the contract, shown one per line by DetailContractActivity.
	 */
	public ArrayList<ClientSubmit> csList;
}
