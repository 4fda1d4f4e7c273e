/*
 * Keys for Intent extras, where each value is the same text as its constant name. Sender and
 * receiver must use the same constant, since a mistyped literal key reads back as a missing extra.
 */
package com.callatro.jyoo.utils;

public class IntentConstants {
	
	/**
	 * 启动额外的key，参数
	 */
	public static final String EXTRA_NAME = "EXTRA_NAME";

	public static final String EXTRA_ID = "EXTRA_ID";

	public static final String EXTRA_PHONE = "EXTRA_PHONE";

	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

	public static final String EXTRA_LIST = "EXTRA_LIST";

	public static final String EXTRA_ADDDOWN = "EXTRA_ADDDOWN";

	public static final String EXTRA_TYPE = "EXTRA_TYPE";

	public static final String EXTRA_PAYAMOUNT = "EXTRA_PAYAMOUNT";

	public static final String EXTRA_PAY_NUMBER = "EXTRA_PAY_NUMBER";

	public static final String EXTRA_PAY_REMARK = "EXTRA_PAY_REMARK";
	
	public static final String EXTRA_PAYTYPE = "EXTRA_PAYTYPE";

	public static final String EXTRA_POSITION = "EXTRA_POSITION";

	public static final String EXTRA_FLAG = "EXTRA_FLAG";

	public static final String EXTRA_STRING_ID = "EXTRA_STRING_ID";

	public static final String EXTRA_URL = "EXTRA_URL";
	
	public static final String EXTRA_MD_CODE = "EXTRA_MD_CODE";

	/**
	 * Shares its name with Contact.LOCATION_INTENT but holds a different value, so the two are not
	 * interchangeable.
	 */
	public static final String LOCATION_INTENT = "LOCATION_INTENT";
}
