/*
 * Empty request and a ShopInfo row; Login.ShopInfo has the same seven fields but is a distinct
 * type with a constructor and Serializable, so the two are not interchangeable.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListShop {
    public static class ListShopRequest extends Request {

    }

    public static class ShopInfo {

        public String shopcode;
        public String shopname;
        public String sendcode;
        public int sendflag;
        public int showdtl;
        public String shopimage;
        public float minsalemoney;
    }
}
