/*
 * One client of a contract; it is Serializable so it can travel inside a DetailsOfContract extra.
 */
package com.selrovik.managerhome.domain;

import java.io.Serializable;

/**
 * 合同中的一位客户
 */
public class ClientSubmit implements Serializable {
	public String name;
	public String phone;
	public String certificate;
	public String certificate_number;
}
