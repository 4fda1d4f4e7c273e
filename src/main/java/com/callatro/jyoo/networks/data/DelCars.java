/*
 * Builds the delCars request from a list of DelCarItem pairs and reads back Skucount along with
 * two money totals.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class DelCars {
    public static class DelCarsRequest extends Request {
        /**购物车中的商品编码数组*/
        public List<DelCarItem> gdss;

        /**
         * Stores the caller's list itself, not a copy.
         */
        public DelCarsRequest(List<DelCarItem> gdss) {
            this.gdss = gdss;
        }
    }

    public static class DelCarsResponse {
        /**APP购买商品总件数*/
        public int Skucount;
        /**订单商品总金额(不含运费)*/
        public float totalmoney;
        /**订单总金额*/
        public float actmoney;
    }

    /**
     * Each item names one cart line by both its gdscode and its Xuhao, and the constructor stores
     * the two strings unchanged.
     */
    public static class DelCarItem extends Request {
        /** 商品编码 */
        public String gdscode;
        /** 商品排序号 */
        public String Xuhao;

        public DelCarItem (String gdscode, String xuhao){
            this.gdscode = gdscode;
            this.Xuhao = xuhao;
        }

    }


    
}
