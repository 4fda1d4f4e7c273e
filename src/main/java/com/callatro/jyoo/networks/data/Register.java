/*
 * Registration payload: RegisterRequest carries the phone number, verification code, the password
 * entered twice, user type, membership flag, referring-member code and name, introducer and
 * default shop, all set at once through its constructor, while RegisterResponse declares no
 * fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 注册
public class Register extends Request {

    public static class RegisterRequest extends Request {
        public String  mobile    ;// 手机号
        public String  securityCode ;// 验证码
        public String  password1 ;// 密码1
        public String  password2 ;// 密码2
        public int     userType  ;// 用户类型
        public int     isMember  ;// 是否是会员
        public String  memcode   ;// 引导会员号码
        public String  memName   ;// 引导会员姓名
        public String  introducer;// 引导人
        public String  defaultShop; // 默认店铺

        /**
         * Copies each argument into its field in the order given; nothing is checked here, so null
         * strings, mismatched passwords and any int values for userType or isMember are kept as
         * passed.
         */
        public RegisterRequest(String mobile, String securityCode, String password1,
                               String password2, int userType,
                               int isMember, String memcode, String memName,
                               String introducer, String defaultShop) {
            this.mobile = mobile;
            this.securityCode = securityCode;
            this.password1 = password1;
            this.password2 = password2;
            this.userType = userType;
            this.isMember = isMember;
            this.memcode = memcode;
            this.memName = memName;
            this.introducer = introducer;
            this.defaultShop = defaultShop;
        }
    }

    public static class RegisterResponse {

    }

}
