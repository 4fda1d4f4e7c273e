/*
 * Models the buyend call: the request names a trade by Tradeno, and the reply carries item count,
 * money totals, payment options and the delivery choice.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class BuyEnd {
    public static class BuyEndRequest extends Request {
        public String Tradeno;

        public BuyEndRequest(String tradeno) {
            Tradeno = tradeno;
        }
    }

    /**
     * The SEND_* constants give meanings to delivery values: 0, 1 and -1. By the field docs,
     * totalmoney excludes freight while actmoney is the order total, so totalmoney 50 with freight
     * 5 would pair with actmoney 55. No code here adds the two.
     */
    public static class BuyEndResponse {
        /**
         * 到店自取标示
         */
        public static final int SEND_DAODIAN = 0;

        /**
         * 已经选择过的标示-方便处理这种状态下的数据
         */
        public static final int SEND_SELECT = 1;

        /**
         * 还没有选择配送的标示
         */
        public static final int SEND_UNSELECT = -1;

        /**
         * APP购买商品总件数
         */
        public int Skucount;
        /**
         * 运费金额
         */
        public float freight;
        /**
         * 订单总金额(不含运费)
         */
        public float totalmoney;
        /**
         * 支付方式
         */
        public List<PaymodelistEntity> Paymodelist;
        /**
         * 订单总金额
         */
        public float actmoney;
        /**
         * 平台给的配送方式
         */
        public int sendId;
        /**
         * 默认支付方式（0在线，1代收现金，2代收POS机）
         */
        public int Paymode;
    }
}
