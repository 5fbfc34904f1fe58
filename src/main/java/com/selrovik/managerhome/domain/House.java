/*
 * Empty class with an empty inner class; it holds no data.
 */
package com.selrovik.managerhome.domain;

public class House {

	public class TabHousesData {
	}
}
