/*
 * Paging request keyed by Starttime, and a Serializable Order summary with a count, prices, a
 * record time, integer status codes and their text descriptions.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;

public class ListMyOrder {
    public static class ListMyOrderRequest extends Request {
        public String Starttime;
        public int pageSize;
        public int Page;

        /**
         * Takes arguments as (startTime, page, pageSize) and sets pageSize before Page; the order
         * of assignment has no effect because each field is set once.
         */
        public ListMyOrderRequest(String startTime, int page, int pageSize) {
            Starttime = startTime;
            this.pageSize = pageSize;
            Page = page;
        }
    }

    /**
     * Every field is a primitive or a String, which keeps Order serializable; billstatus and
     * paystate are integer codes shown alongside billstatusdescribe and paystatedescribe.
     */
    public static class Order implements Serializable {

        public int Count;
        public String Summary;
        public float Totalprice;
        public String Recordtime;
        public int billstatus;
        public float Actprice;
        public String bmname;
        public String ordernum;
        public int paystate;
        public float paymoney;

        public int cancelflag;
        public String paystatedescribe;
        public String billstatusdescribe;

    }
}
