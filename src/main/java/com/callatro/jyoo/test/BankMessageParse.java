package com.callatro.jyoo.test;

/**
 * Every field is a String. parseMsg never sets MessageCode, bankName, BankCode or phone, and it
 * leaves any unmatched field null.
 */
public class BankMessageParse {
    public String MessageCode;  // 短信ID
    public String bankName;     // 银行名称
    public String BankCode;     // 银行Code
    public String tail;         // 尾号
    public String cardtype;     // 卡类型
    public String tradeType;    // 交易类型(0：收入，1：消费）
    public String tradeContent; // 交易内容
    public String tradeTime;    // 交易时间
    public String tradeNum;     // 交易金额
    public String phone;        // 电话
    public String balance;      // 余额
}
