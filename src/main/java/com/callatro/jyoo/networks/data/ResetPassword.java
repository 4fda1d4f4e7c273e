/*
 * Password-reset payload: ResetPasswordRequest bundles phone number, verification code, old
 * password and new password through one constructor; ResetPasswordResponse declares no fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 重置密码
public class ResetPassword {

    // 重置密码请求
    public static class ResetPasswordRequest extends Request {
        public String mobile;           // 注册账号（手机号码）
        public String securityCode;     // 验证码
        public String OldPassword;      // 旧密码
        public String newPassword1;     // 新密码1

        /**
         * The old password is the third argument and the new one the fourth; both are String, so
         * swapping them at a call site still compiles.
         */
        public ResetPasswordRequest(String mobile, String securityCode, String oldPassword,
                                    String newPassword1) {
            this.mobile = mobile;
            this.securityCode = securityCode;
            this.newPassword1 = newPassword1;
            this.OldPassword = oldPassword;
        }
    }

    // 重置密码响应
    public static class ResetPasswordResponse {

    }
}
