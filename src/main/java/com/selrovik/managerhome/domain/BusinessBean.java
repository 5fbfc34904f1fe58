/*
 * One report record: a house name and its city, both strings.
 */
package com.selrovik.managerhome.domain;

/**
 * 报备记录
 */
public class BusinessBean {
	public String pro_name;
	public String pro_city;
}
