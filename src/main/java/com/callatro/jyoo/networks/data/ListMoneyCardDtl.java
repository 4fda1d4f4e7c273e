/*
 * Request with memcode and startdate strings, and a response with Memname, a float Balancemoney
 * and a dataList of Card rows, each with Changemoney, Notcash, changeType, Balance and Saletime.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class ListMoneyCardDtl {
    public static class ListMoneyCardDtlResponse {
        public String Memname;
        public float Balancemoney;
        public List<Card> dataList;
    }

    public static class Card {
        public float Changemoney;
        public float Notcash;
        public String changeType;
        public float Balance;
        public String Saletime;
    }

    public static class ListMoneyCardDtlRequest extends Request {
        public String memcode;
        public String startdate;

        /**
         * Both values are stored unchanged; startdate stays a string, so its format is left to the
         * caller.
         */
        public ListMoneyCardDtlRequest(String memcode, String startdate) {
            this.memcode = memcode;
            this.startdate = startdate;
        }

    }
}
