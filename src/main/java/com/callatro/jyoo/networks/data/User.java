/*
 * Holds SimpleShopInfo, a small shop summary of code, name, delivery-method code and image path,
 * all four set together by its constructor.
 */
package com.callatro.jyoo.networks.data;

public class User {

    public static class SimpleShopInfo {
        public String deptcode;     // 店铺编号
        public String deptname;     // 店铺名称
        public String sendcode;     // 配送方式
        public String shopimage;    // 图片

        public SimpleShopInfo(String deptcode, String deptname, String sendcode, String shopimage) {
            this.deptcode = deptcode;
            this.deptname = deptname;
            this.sendcode = sendcode;
            this.shopimage = shopimage;
        }
    }
}
