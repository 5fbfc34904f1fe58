/*
 * Static values shared between screens; all fields except the array reference can be reassigned by
 * any caller.
 */
package com.selrovik.managerhome.utils;

public class GlobalContants {
	// 当前楼盘所在城市，BusinessActivity 打开时写入
	public static String city;
	// 服务的城市
	public static String[] cityItems = {"合肥", "南京", "芜湖"};
	// 选中的城市在 cityItems 中的位置
	public static int citypostion = 0;
}
