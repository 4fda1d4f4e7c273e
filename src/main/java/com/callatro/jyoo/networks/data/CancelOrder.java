/*
 * Sends one order number, stored under the field name tradeno, as the whole request.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class CancelOrder {
    public static class CancelOrderRequest extends Request {
        public String tradeno;

        public CancelOrderRequest(String orderNum) {
            tradeno = orderNum;
        }
    }
}
