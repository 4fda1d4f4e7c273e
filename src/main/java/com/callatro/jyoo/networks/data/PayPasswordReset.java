/*
 * A single request holding Checkno and Cpassword strings, both stored unchanged by its
 * constructor; no response class is declared here.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class PayPasswordReset {

    public static class PayPasswordResetRequest extends Request {

        public String Checkno;
        public String Cpassword;

        public PayPasswordResetRequest(String checkno, String cpassword) {
            Checkno = checkno;
            Cpassword = cpassword;
        }
    }
}
