/*
 * Defines a single request type with no reply type. Its constructor stores Checkno, IDcad and
 * Cpassword exactly as given, so the password is sent in whatever form the caller supplies.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

/**
 * 开通账户支付
 */
public class Cardpayopen {
    public static class CardpayopenRequest extends Request {
        /**
         * 校验码
         */
        public String Checkno;
        /**
         * 身份证
         */
        public String IDcad;
        /**
         * 密码
         */
        public String Cpassword;

        public CardpayopenRequest(String checkno, String IDcad, String cpassword) {
            Checkno = checkno;
            this.IDcad = IDcad;
            Cpassword = cpassword;
        }
    }

}
