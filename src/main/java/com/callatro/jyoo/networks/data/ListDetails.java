/*
 * Request built from Flowno and Deptcode strings, and a response whose detailsList holds Goods
 * rows with a code, a name and float count, price and score values.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class ListDetails {
    public static class ListDetailsRequest extends Request {

        public String Flowno;
        public String Deptcode;

        public ListDetailsRequest(String Flowno,String Deptcode) {
            this.Flowno = Flowno;
            this.Deptcode = Deptcode;
        }
    }

    public static class ListDetailsResponse {
        public List<Goods> detailsList;
    }

    /**
     * A separate type from ListOrderDetails.Goods, which has other field names, so imports must
     * pick the right Goods.
     */
    public static class Goods {

        public String Gdscode;
        public String Productname;
        public float Salecount;
        public float Paidprice;
        public float Receivableprice;
        public float Score;
    }
}
