/*
 * Checks for blank text; a full-width space is not removed by trim, so it counts as text.
 */
package com.callatro.jyoo.utils;

public class Util {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
