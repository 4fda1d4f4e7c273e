/*
 * RechargePayRequest carries card_no, paymodeid, channel and float paymoney and presentmoney;
 * RechargePayResponse has a tradeno and a nested Beecloud whose fields match
 * OrderCommit.OrderCommitResponse.Beecloud.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class RechargePay {
    public static class RechargePayRequest extends Request {
        public String card_no;
        public int paymodeid;
        public String channel;
        public float paymoney;
        public float presentmoney;

        /**
         * Argument order matches the field order; the two float amounts can be swapped without a
         * compile error.
         */
        public RechargePayRequest(String card_no, int paymodeid, String channel, float paymoney, float presentmoney) {
            this.card_no = card_no;
            this.paymodeid = paymodeid;
            this.channel = channel;
            this.paymoney = paymoney;
            this.presentmoney = presentmoney;
        }
    }

    public static class RechargePayResponse {

        public Beecloud beecloud;
        public String tradeno;

        /**
         * A non-static inner class, so Java code needs an enclosing RechargePayResponse to create
         * one; it is a separate type from OrderCommit's Beecloud despite having the same fields.
         */
        public class Beecloud {

            public String app_id;
            public String master_secret;
            public String test_secret;
            public String wxappid;
            public String app_secret;
            public String tradeno;
        }
    }
}
