/*
 * Checks an 18-character ID string in three steps: its format, the birth date inside it and its
 * check character. The first step that fails returns false.
 */
package com.callatro.jyoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Check of the 18-digit resident ID number.
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 17 digits and a check character (a digit or X, either case); digits 7 to 14 are a real birth
	 * date from 1900 to today, and the last character matches the weighted sum of the first 17
	 * modulo 11.
	 */
	public static boolean validateIdCard18(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		String birth = idCard.substring(6, 14);
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
			// Strict parsing rejects dates such as 19990230 instead of rolling them over into
			// March.
			format.setLenient(false);
			Date date = format.parse(birth);
			// Today parses to midnight, which is not after now, so a birth date of today passes.
			if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 indexes CHECK_CODES: a remainder of 0 needs '1', and a remainder of 2 needs
		// 'X'.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
