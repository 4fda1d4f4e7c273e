/*
 * Cart-update payload: the request names a goods code, quantity and barcode, and the response
 * returns total amount, selected amount and item count.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 更新购物车
public class UpdateCar {

    // 更新购物车请求
    public static class UpdateCarRequest extends Request {
        public String Gdscode; // 编码
        public float Count; // 数量
        public String Xuhao; // 条形码

        /**
         * The inputbarcode argument is stored in Xuhao; Count is a float, so a fractional quantity
         * such as 1.5 is kept unchanged.
         */
        public UpdateCarRequest(String gdscode, float count, String inputbarcode) {
            Gdscode = gdscode;
            Count = count;
            Xuhao = inputbarcode;
        }

    }

    // 更新购物车响应
    public static class UpdateCarResponse {
        public float totalmoney; // 总金额
        public float actmoney; // 已选金额
        public int Skucount; // 数量
    }
}
