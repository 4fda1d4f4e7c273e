/*
 * Formats float amounts as display text and keeps no state; the coupon, card and bag adapters
 * format money with keepTwo.
 */
package com.callatro.firupdate;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts for prices and counts.
 */
public class DigitalUtil {

    /**
     * Two decimals, rounded half up: 21 gives "21.00".
     */
    public static String keepTwo(float value) {
        // Rounding the float's shortest decimal text rather than its binary value means 1.005f
        // gives "1.01", not "1.00".
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A whole number without decimals ("12" for 12.0); any other value as it is ("5.5").
     */
    public static String showInt(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
