/*
 * Declares an empty class with an empty inner class; it holds nothing.
 */
package com.selrovik.managerhome.contentview.business.domain;

public class TabData {

	public class TabNewsData {
	}
}
