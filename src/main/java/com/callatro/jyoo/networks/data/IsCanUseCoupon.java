/*
 * Pairs a request holding a single Tradeno string with a response holding one integer,
 * payModeExist; the constructor stores the string as given, null included.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class IsCanUseCoupon {
    public static class IsCanUseCouponRequest extends Request {

        public String Tradeno;

        public IsCanUseCouponRequest(String tradeno) {
            Tradeno = tradeno;
        }
    }

    public static class IsCanUseCouponResponse {

        public int payModeExist;
    }
}
