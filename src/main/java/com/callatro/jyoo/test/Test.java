/*
 * Device test that fills a Regular with bank-SMS patterns, runs SMS.parseMsg on one sample message
 * and logs the result as JSON; it asserts nothing, so it passes unless parsing throws.
 */
package com.callatro.jyoo.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Test extends AndroidTestCase {

    public void testParseSms() throws Exception {
        // With the patterns below this message gives tail 4578, balance 1000, tradeType "0" with
        // content 转入, tradeNum 100 and tradeTime 12月19日17时55分; cardtype stays null because no
        // CardType pattern is set.
        String pa1 = "您尾号为4578的帐户,12月19日17时55分柜面转入:100,余额:1000,详询96518。山西信合";

        Regular regular = new Regular();
        // The lookbehind needs 余额 just before the number, so only digits are returned, and
        // comma-separated groups are later merged by dealNum.
        String balance = "(?<=(余额)(为|为RMB|为人民币|:)?)(\\d{1,9},)*\\d+(\\.\\d{0,2})?";
        regular.Balance = balance;

        String cost = "[扣取]款|[支汇转取][出取]|消费|支付|通兑|出账|取现";
        regular.Cost = cost;

        String income = "[存还]款|[存汇收转]入|收到|通存|存|到帐|入账|存现";
        regular.Income = income;

        // The (?<!手机尾号) check stops digits after a phone-number 尾号 from being taken as the card
        // tail.
        String tail = "(?<=(账号|账户|尾号|贵卡|卡)(?<!手机尾号)(\\*|为|是|（\\*\\*)?)" +
                "\\d{4}";
        regular.Tail = tail;

        String tranContent = "[存还]款|[存汇收转]入|收到|通存|存|到帐|入账|存现" +
                "|[扣取]款|[支汇转取][出取]|消费|支付|通兑|出账|取现";
        regular.TranContent = tranContent;

        // In the sample, 转入: precedes 100, so the match stops at 100 rather than reaching the
        // balance.
        String tranamount = "(?<=([存还]款|[存汇收转]入|收到|通存|存|到帐|入账|存现" +
                "|[扣取]款|[支汇转取][出取]|消费|支付|通兑|人民币|出账|取现" +
                "|金额为)(￥|人民币|金额|金额RMB|\\(网转\\)|(跨行汇款)|:|-)?)" +
                "(\\d{1,3},)*\\d+(\\.\\d{0,2})?";
        regular.TranAmount = tranamount;

        String tranTime = "(\\d{4}[年/-])?" +
                "((0?[1-9]|1[0-2])[月/-])" +
                "((0?[1-9]|[12][0-9]|3[01])[日])" +
                "(((0?[1-9]|1[0-9]|2[0-3]):([1-5][0-9]|0?[0-9]))|((0?[1-9]|1[0-9]|2[0-3])时([1-5][0-9]|0?[0-9])分))";
        regular.TranTime = tranTime;

        BankMessageParse msg = SMS.parseMsg(pa1, regular);

        // serializeNulls keeps unmatched fields in the logged JSON as null instead of dropping
        // them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String msgJson = gson.toJson(msg);
        Log.i("BankMessage:", msgJson);
    }



}
