/*
 * The request has no fields of its own, so only what Request carries is sent. The reply gives a
 * money float and a card_no string.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

/**
 * 获取商圈卡等信息
 */
public class GetCardInfo {
    public static class GetCardInfoRequest extends Request {
        public GetCardInfoRequest() {
        }
    }

    public static class GetCardInfoResponse {
        /**
         * 金额
         */
        public float money;
        /**
         * 卡号
         */
        public String card_no;
    }
}
