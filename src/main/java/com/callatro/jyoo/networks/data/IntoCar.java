/*
 * Request and response pair for one goods entry: the request carries a user id, Gdscode, a float
 * count and a float buy price as public fields, and the response declares no fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class IntoCar {
    public static class IntoCarRequest extends Request {

        public String Gdscode;
        public float Count;
        public float Buyprice;
        public int Userid;

        /**
         * Copies the four arguments unchanged, with userid first even though it is declared last;
         * nothing checks for null, negative or zero values.
         */
        public IntoCarRequest(int userid, String gdscode, float count, float buyprice) {
            Userid = userid;
            Gdscode = gdscode;
            Count = count;
            Buyprice = buyprice;
        }
    }

    public static class IntoCarResponse {

    }
}
