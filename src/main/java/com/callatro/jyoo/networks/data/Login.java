/*
 * Holds a login credentials request, a Serializable response with member codes, a customer id and
 * type, counters and a nested ShopInfo, plus integer constants. USERTYPE_BUSINESS and
 * USERTYPE_CUSTOMER are 1 and 2, the same codes the customertype field comment gives, so
 * customertype can be compared against them instead of literals. Login.ShopInfo repeats
 * ListShop.ShopInfo's fields but is a separate Serializable type with a constructor taking every
 * field.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;

public class Login implements Serializable {
    public static final int USERTYPE_BUSINESS = 1;
    public static final int USERTYPE_CUSTOMER = 2;
    public static final int CARD_OPEN = 1;
    public static final int CARD_OPEN_NOT = 0;


    public static class LoginResponse implements Serializable {
        public String memcode;
        public String memname;
        public int customerid;//客户Id
        public int customertype;//客户类型，1代表商家，2代表用户
        public int coflag;
        public String contextPath;
        public int pricelevel;//价格等级
        public int noticeCount;//消息数量
        public int newMessage;
        /**
         * LoginResponse serializes this field too, which works because Login.ShopInfo implements
         * Serializable.
         */
        public ShopInfo shopInfo;

    }

    public static class ShopInfo implements Serializable {
        public String shopcode;//小区编码
        public String shopname;//小区名称
        public String sendcode;//配送小区编码
        public int sendflag;//是否配送
        public int showdtl;
        public float minsalemoney;//最低起送金额
        public String shopimage;

        /**
         * Takes all seven fields in declaration order and assigns them unchanged; since it is the
         * only constructor, a ShopInfo cannot be made without them.
         */
        public ShopInfo(String shopcode, String shopname, String sendcode, int sendflag, int showdtl, float minsalemoney, String shopimage) {
            this.shopcode = shopcode;
            this.shopname = shopname;
            this.sendcode = sendcode;
            this.sendflag = sendflag;
            this.showdtl = showdtl;
            this.minsalemoney = minsalemoney;
            this.shopimage = shopimage;
        }
    }

    public static class LoginRequest extends Request {

        public String usercode;
        public String password;

        /**
         * Stores both strings unchanged in public fields.
         */
        public LoginRequest(String usercode, String password) {
            this.usercode = usercode;
            this.password = password;
        }
    }
}
