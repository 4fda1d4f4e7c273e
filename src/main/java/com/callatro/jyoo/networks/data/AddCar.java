/*
 * Defines the request sent by inputIntoCar and its reply. Three constructors fill the same fields
 * from fewer values: the six-argument one leaves Actualmoney at 0, and the five-argument one also
 * fixes barflag at 0.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AddCar {
    public static class AddCarRequest extends Request {
        public int Userid;
        public String Gdscode;
        /**
         * Count and Buyprice are floats, so fractional quantities and prices can be sent.
         */
        public float Count;
        public float Buyprice;
        /**
         * 是否扫描添加(0：否；1：是)
         */
        public int barflag;
        /**
         * Stays 0.0f unless the seven-argument constructor is used. In that constructor the
         * actualmoney argument comes before barflag, which differs from the field order.
         */
        public float Actualmoney;
        public String inputbarcode;

        public AddCarRequest(int userid,
                             String gdscode,
                             float count,
                             float buyprice,
                             float actualmoney,
                             int barflag,
                             String inputbarcode) {
            Userid = userid;
            Gdscode = gdscode;
            Count = count;
            Buyprice = buyprice;
            this.barflag = barflag;
            Actualmoney = actualmoney;
            this.inputbarcode = inputbarcode;
        }

        /**
         * Omits Actualmoney, which therefore keeps its default of 0.0f.
         */
        public AddCarRequest(int userid,
                             String gdscode,
                             float count,
                             float buyprice,
                             int barflag,
                             String inputbarcode) {
            Userid = userid;
            Gdscode = gdscode;
            Count = count;
            Buyprice = buyprice;
            this.barflag = barflag;
            this.inputbarcode = inputbarcode;
        }


        /**
         * Sets barflag to 0 and still stores inputbarcode; for example, (5, "A1", 2f, 3.5f, null)
         * leaves Actualmoney 0 and barflag 0.
         */
        public AddCarRequest(int userid,
                             String gdscode,
                             float count,
                             float buyprice,
                             String inputbarcode) {
            Userid = userid;
            Gdscode = gdscode;
            Count = count;
            Buyprice = buyprice;
            this.barflag = 0;
            this.inputbarcode = inputbarcode;
        }
    }

    public static class AddCarResponse {
        /**
         * Skucount is the only value read back from the reply.
         */
        public int Skucount;
    }
}
