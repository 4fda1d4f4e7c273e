/*
 * MobilePayRequest carries a paymodeid plus money, card, channel and openid values, all stored
 * unchanged by its constructor; MobilePayResponse returns Tradeno and several app id and secret
 * strings. The money amounts here are Strings, unlike RechargePay.RechargePayRequest, which sends
 * paymoney and presentmoney as floats, so callers format the amounts themselves.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class MobilePay {
    public static class MobilePayRequest extends Request {
        public int paymodeid;
        public String paymoney;
        public String card_no;
        public String presentmoney;
        public String ywtype;
        public String channel;
        public String openid;

        /**
         * Seven positional arguments, six of them Strings; swapping two of them, say channel and
         * openid, still compiles, so check the order at each call site.
         */
        public MobilePayRequest(int paymodeid, String paymoney, String card_no, String presentmoney, String ywtype, String channel, String openid) {
            this.paymodeid = paymodeid;
            this.paymoney = paymoney;
            this.card_no = card_no;
            this.presentmoney = presentmoney;
            this.ywtype = ywtype;
            this.channel = channel;
            this.openid = openid;
        }
    }

    /**
     * Uses the same field names as the nested Beecloud classes in OrderCommit and RechargePay, but
     * flat, with Tradeno capitalised.
     */
    public static class MobilePayResponse {

        public String wxappid;
        public String app_secret;
        public String Tradeno;

        public String app_id;
        public String master_secret;
        public String test_secret;
    }
}
