/*
 * Static constants: string keys whose values equal their own names, an action-style string, a page
 * size of 10 that matches Constants.PAGE_COUNT, and two integer codes, 11 and 22, kept distinct so
 * callers can tell the two results apart.
 */
package com.callatro.jyoo.utils;

public class Contact {
	public static final int ADDRESS_CHOOSE = 11;
	public static final String PROVINCE = "PROVINCE";
	public static final String CITY = "CITY";
	public static final String AREA = "AREA";
	public static final String LIST = "LIST";
	public static final String POSITION = "POSITION";
	public static final String TITLE_NAME = "TITLE_NAME";
	public static final String NAME = "NAME";
	public static final String CODE = "CODE";
	public static final String HISTORY = "HISTORY";
	public static final String OFTEN = "OFTEN";
	public static final String STATE = "STATE";
	public static final String BOOL = "BOOL";
	public static final String ID = "ID";
	
	
	public static final String LOCATION_INTENT = "cn.elink.mss.msslocation";
	public static final int PAGE_COUNT = 10;

    public static final String GUANZHU="GUANZHU";
	public static final int SCANNIN_GREQUEST_CODE = 22;
}
