/*
 * Defines the request and reply for an inside payment. The request has no constructor, so callers
 * set Memcode, cpassword, payMoney, Paymode and Totalmoney directly. The reply returns Money and a
 * Paymode.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class InsidePay {
    public static class InsidePayRequest extends Request{
        public String Memcode;
        public String cpassword;
        public float payMoney;
        public int Paymode;
        public float Totalmoney;
    }

    public static class InsidePayResponse {
        public float Money;
        public int Paymode;
    }
}
