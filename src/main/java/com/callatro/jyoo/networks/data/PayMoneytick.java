/*
 * Request only: payMoney and Totalmoney floats with the same constructor order as
 * PayMoneyjf.PayMoneyjfRequest, but a separate type, and no response class is declared here.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class PayMoneytick {
    public static class PayMoneytickRequest extends Request {

        public float payMoney;
        public float Totalmoney;

        public PayMoneytickRequest(float payMoney, float totalmoney) {
            this.payMoney = payMoney;
            Totalmoney = totalmoney;
        }
    }

}
