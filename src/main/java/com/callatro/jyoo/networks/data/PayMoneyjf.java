/*
 * Request with payMoney and Totalmoney floats, stored unchanged, and a response with Paymode,
 * Money, Score and useScore; PayMoneytick has the same request shape.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class PayMoneyjf {
    public static class PayMoneyjfRequest extends Request {

        public float payMoney;
        public float Totalmoney;

        /**
         * Takes payMoney first and totalmoney second; both are floats, so swapping them compiles
         * without error.
         */
        public PayMoneyjfRequest(float payMoney, float totalmoney) {
            this.payMoney = payMoney;
            Totalmoney = totalmoney;
        }
    }

    public static class PayMoneyjfResponse {
        public int Paymode;
        public float Money;
        public float Score;

        public float useScore;

    }
}
