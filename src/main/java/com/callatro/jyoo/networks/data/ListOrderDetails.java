/*
 * Pairs a request built from orderNum with a Serializable response that holds bill and pay status
 * codes and their texts, receiver details, freight, Actprice, and two lists: OrderDetail of Goods
 * rows and PayDetail of PayDetailEntity rows. The outer class, the response and both row types
 * implement Serializable, so a whole response can go through Java serialization when its list
 * objects are serializable too.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;
import java.util.List;

public class ListOrderDetails implements Serializable {

    /**
     * Takes only an order number, unlike ListMyOrder.ListMyOrderRequest.
     */
    public static class ListOrderDetailsRequest extends Request {

        public String orderNum;

        /**
         * Stores orderNum unchanged, null included.
         */
        public ListOrderDetailsRequest(String orderNum) {
            this.orderNum = orderNum;
        }
    }

    public static class ListOrderDetailsResponse implements Serializable {

        /**
         * billstatus, paystate, paymoney, cancelflag, Actprice and the two describe strings share
         * names and types with ListMyOrder.Order.
         */
        public int billstatus;
        public String billstatusdescribe;
        public String receiver;
        public String address;
        public String phone;
        public float freight;
        public String comment;
        public int paystate;
        public float paymoney;
        public String paystatedescribe;
        public int cancelflag;
        public float Actprice;
        public List<Goods> OrderDetail;
        /**
         * Each PayDetail entry carries paymodeid, paymodename, paymoney and paycount; nothing here
         * checks that the entries' paymoney values add up to the top-level paymoney.
         */
        public List<PayDetailEntity> PayDetail;

        /**
         * Nested in the response, so its full name is
         * ListOrderDetails.ListOrderDetailsResponse.PayDetailEntity.
         */
        public static class PayDetailEntity implements Serializable {

            public int paymodeid;
            public String paymodename;
            public float paymoney;
            public int paycount;
        }
    }

    /**
     * A separate type from ListDetails.Goods, whose fields differ in name and case, so code must
     * use the right one.
     */
    public static class Goods implements Serializable {

        public String gdscode;
        public String goodsname;
        public float amount;
        public float price;
        public String imageurl;
    }
}
