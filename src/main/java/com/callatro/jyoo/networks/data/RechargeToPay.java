/*
 * Request with card_no, moneyType and toMoney strings, and a response returning card_no, float
 * paymoney and presentmoney, and a Paymodelist of PaymodelistEntity rows. The request holds the
 * amount as a String, while the response returns floats.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class RechargeToPay {
    public static class RechargeToPayRequest extends Request {
        public String card_no;
        public String moneyType;
        public String toMoney;

        public RechargeToPayRequest(String card_no, String moneyType, String toMoney) {
            this.card_no = card_no;
            this.moneyType = moneyType;
            this.toMoney = toMoney;
        }
    }

    public static class RechargeToPayResponse {

        public String card_no;
        public float paymoney;
        public float presentmoney;
        public List<PaymodelistEntity> Paymodelist;
    }
}
