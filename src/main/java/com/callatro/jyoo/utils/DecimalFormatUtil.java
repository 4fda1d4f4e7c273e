/*
 * Rounds floats half up through BigDecimal, giving display strings and whole fen amounts.
 */
package com.callatro.jyoo.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money formatting, rounded half up from the float's shortest decimal form.
 */
public class DecimalFormatUtil {

	/**
	 * Two decimals: 12.5 gives "12.50".
	 */
	public static String getFormat(float value) {
		return round(value, 2).toPlainString();
	}

	/**
	 * Yuan to fen: 12.34 gives 1234.
	 */
	public static int changeY2F(float yuan) {
		return round(yuan, 2).movePointRight(2).intValue();
	}

	/**
	 * One decimal: 52.55 gives "52.6".
	 */
	public static String keepOne(float value) {
		return round(value, 1).toPlainString();
	}

	private static BigDecimal round(float value, int scale) {
		// The float's shortest decimal string is used, not its exact binary value, so 52.55f
		// rounds up to 52.6; NaN or infinity throws NumberFormatException.
		return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP);
	}
}
