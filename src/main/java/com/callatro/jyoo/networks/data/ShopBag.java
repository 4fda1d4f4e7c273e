/*
 * Shopping-cart payload: the request has no fields, and the response lists ShopBagItem entries
 * with goods code, name, sale price, image and local count and selection state.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

// 购物车
public class ShopBag {

    // 购物车请求
    public static class ShopBagRequest extends Request {
    }

    // 购物车响应
    public static class ShopBagResponse {
        public List<ShopBagItem> shoppingbaglist; // 购物车详情
    }

    /**
     * A new item starts with count 1 and isChecked false, so it counts as one unchecked unit until
     * these are set.
     */
    public static class ShopBagItem {
        public String gdscode;
        public String gdsname;
        public float saleprice;
        public String image;

        // 附加属性
        public int    count      = 1;// 购买项数量
        public boolean isChecked;   // 是否被选中
    }
}
