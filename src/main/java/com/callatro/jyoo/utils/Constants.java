/*
 * Shared constants: folder names for local storage, a photo limit and its extra keys, fragment
 * tags, a page size and numeric payment-mode codes. dbPath and imagePath are the only mutable
 * fields. They start as null and nothing here assigns them, so readers must not assume a value.
 */
package com.callatro.jyoo.utils;

public class Constants {

	public final static String ROOT_FOLDER = "jyoo";

	public final static String DB_FOLDER = "/db";

	public final static String IMAGE_FOLDER = "/image";

	public static String dbPath = null;

	public static String imagePath = null;

	public final static int MAX_PHOTOS = 3;

	public final static String TAG_PHOTO_ALREDY = "photoNum";

	public final static String TAG_PHOTO = "photoPath";

	public static final String TAG_FRAGMENT1 = "fragment1";
	
	public static final String TAG_FRAGMENT2 = "fragment2";
	
	public static final String TAG_FRAGMENT3 = "fragment3";
	
	public static final String TAG_FRAGMENT4 = "fragment4";
	
	public static final String TAG_FRAGMENT5 = "fragment5";
	
	public static final int PAGE_COUNT = 10;
	
	/**
	 * Holds the five fragment tags in index order, so index 0 maps to TAG_FRAGMENT1 and index 4 to
	 * TAG_FRAGMENT5.
	 */
	public static final String[] HOME_PAGE = {TAG_FRAGMENT1, TAG_FRAGMENT2, TAG_FRAGMENT3, TAG_FRAGMENT4, TAG_FRAGMENT5};
	
	//支付类型
	public static final int PAYMODE_HDF = 1;
	
	public static final int PAYMODE_CARD = 3;
	
	public static final int PAYMODE_COUPON = 4;
	
	public static final int PAYMODE_JF = 5;
	
	public static final int PAYMODE_ZFB = 6;
	
	public static final int PAYMODE_WX = 7;
}
