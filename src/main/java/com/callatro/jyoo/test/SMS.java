/*
 * Pulls fields out of a bank SMS by running each pattern of a Regular over the text and copying
 * the first match into a BankMessageParse. regularParse yields the whole first match or null,
 * dealNum strips commas from amounts, and parseMsg chains them field by field; a field whose
 * pattern is empty or finds nothing stays null, while tradeType is set on every call.
 */
package com.callatro.jyoo.test;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMS {

    /**
     * regular must be non-null, as its fields are read directly; MessageCode, bankName, BankCode
     * and phone are not filled here.
     */
    public static BankMessageParse parseMsg(String sms, Regular regular){
        BankMessageParse msg = new BankMessageParse();

        // 获取尾号
        msg.tail = SMS.regularParse(sms, regular.Tail);

        // 获取余额
        String balance = SMS.regularParse(sms, regular.Balance);
        if (balance != null){
            msg.balance = dealNum(balance);
        }

        // 获取交易类型
        String cost = SMS.regularParse(sms, regular.Cost);
        String income = SMS.regularParse(sms, regular.Income);
        // Income takes precedence: if both patterns match the message counts as income ("0"); if
        // neither matches, tradeType is still "1" and tradeContent stays null unless TranContent
        // matches below.
        if(income != null){
            msg.tradeType = "0";
            msg.tradeContent = income;
        }else{
            msg.tradeType = "1";
            if(cost != null){
                msg.tradeContent = cost;
            }
        }

        // 获取交易金额
        String tranAmount = SMS.regularParse(sms, regular.TranAmount);
        if(tranAmount != null){
            msg.tradeNum = dealNum(tranAmount);
        }

        // 获取交易内容
        // A TranContent match overwrites the content taken from income or cost above.
        String tranContent = SMS.regularParse(sms, regular.TranContent);
        if (tranContent != null){
            msg.tradeContent = tranContent;
        }

        // 获取交易时间
        String tranTime = SMS.regularParse(sms, regular.TranTime);
        if(tranTime != null){
            msg.tradeTime = tranTime;
        }

        // 获取银行卡类型
        String cardType = SMS.regularParse(sms, regular.CardType);
        if (cardType != null){
            msg.cardtype = cardType;
        }
        return msg;
    }


    // 解析
    public static String regularParse(String message, String rgx) {
        String result = null;
        // A null or empty message or pattern gives null, the same result as no match.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(rgx)) {
            return null;
        }
        // The pattern is compiled on every call, and an invalid one throws PatternSyntaxException.
        Pattern pat = Pattern.compile(rgx);
        Matcher mat = pat.matcher(message);
        if (mat.find()) {
            // group() returns the whole match, not a capture group, so lookbehinds keep prefixes
            // such as 余额: out of the value.
            result = mat.group();
        }
        return result;
    }

    // 处理金额, 去掉","
    public static String dealNum(String numStr){
        String result = numStr;
        // Example: "1,000.50" becomes "1000.50"; numStr must be non-null, which parseMsg ensures
        // by checking before each call.
        if (numStr.contains(",")){
            result = numStr.replaceAll(",", "");
        }
        return result;
    }



}
