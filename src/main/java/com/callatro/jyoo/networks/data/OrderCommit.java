/*
 * OrderCommitRequest bundles an order submission: Sendid, a user note, a list of PayMode entries,
 * member code, Cpassword, Tradeno, channel and freight. Each PayMode pairs a paymode code with a
 * money amount, a ticketid and a score. The response carries a tradeno and a nested Beecloud
 * object with an app id, secrets and a tradeno of its own.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class OrderCommit {
    public static class OrderCommitRequest extends Request {

        public int Sendid;
        public String Usernote;
        public List<PayMode> paylist;
        public String Memcode;
        public String Cpassword;
        public String Tradeno;
        public String channel;
        public float freight;

        /**
         * Keeps the passed paylist reference rather than a copy, so later changes to that list
         * show up in this request.
         */
        public OrderCommitRequest(int sendid, String usernote, List<PayMode> paylist, String memcode, String cpassword, String Tradeno, String channel, float freight) {
            Sendid = sendid;
            Usernote = usernote;
            this.paylist = paylist;
            Memcode = memcode;
            Cpassword = cpassword;
            this.Tradeno = Tradeno;
            this.channel = channel;
            this.freight = freight;
        }
    }

    public static class PayMode {

        public int paymode;
        public float paymoney;
        public int ticketid;
        public float score;

        /**
         * Every PayMode carries all four values; nothing here ties which of them matter to the
         * paymode code.
         */
        public PayMode(int paymode, float paymoney, int ticketid, float score) {
            this.paymode = paymode;
            this.paymoney = paymoney;
            this.ticketid = ticketid;
            this.score = score;
        }
    }

    public static class OrderCommitResponse {

        public Beecloud beecloud;
        public String tradeno;

        /**
         * Beecloud is a non-static inner class, so Java code creating one needs an enclosing
         * instance, as in response.new Beecloud().
         */
        public class Beecloud {

            public String app_id;
            public String master_secret;
            public String test_secret;
            public String wxappid;
            public String app_secret;
            /**
             * tradeno appears both here and on the outer response; nothing here keeps the two
             * equal.
             */
            public String tradeno;
        }
    }
}
