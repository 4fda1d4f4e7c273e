/*
 * Holds the input and output of getFreight: the request carries sendId, Paymode and Actmoney, and
 * the reply carries a freight float plus a message.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class GetFreight {
    public static class GetFreightRequest extends Request {

        /**
         * 配送方式
         */
        public int sendId;
        /**
         * 支付id
         */
        public int Paymode;
        /**
         * 订单总额
         */
        public float Actmoney;

        /**
         * Argument order is sendId, paymode, actmoney, and all three are stored unchanged.
         */
        public GetFreightRequest(int sendId, int paymode, float actmoney) {
            this.sendId = sendId;
            Paymode = paymode;
            Actmoney = actmoney;
        }
    }

    public static class GetFreightResponse {

        public float freight;
        public String message;
    }
}
