/*
 * Carries a mobile number, the code received for it and one new password. No reply type is
 * defined, and the constructor stores each value unchanged.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ForgetPassword {
    public static class ForgetPasswordRequest extends Request {
        public String mobile;
        public String securityCode;
        public String newPassword1;

        public ForgetPasswordRequest(String mobile, String securityCode, String newPassword1) {
            this.mobile = mobile;
            this.securityCode = securityCode;
            this.newPassword1 = newPassword1;
        }
    }


}
