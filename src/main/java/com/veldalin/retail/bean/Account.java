/*
 * Holds session and settings values as static fields shared across the app; BaseActivity reads
 * language from here whenever it applies a locale.
 */
package com.veldalin.retail.bean;

import java.util.ArrayList;
import java.util.Map;

public class Account {
	public static String user;
	public static String pass;
	public static String token;
	public static int version;
	public static ArrayList<Map<String, String>> userList;
	public static ArrayList<Map<String, String>> accountList;
	public static String regID;//注册ID
	public static String nodeID;
	public static String regEndDate;
	public static String regNameIt;
	public static String language;
}
