/*
 * Set of regular-expression strings, one per bank-SMS field, that SMS.parseMsg runs against a
 * message text; extending ToJSON makes toString print them as JSON.
 */
package com.callatro.jyoo.test;

public class Regular extends ToJSON {

    public String BankName;
    public String BankCode;
    public String BankPicUrl;
    public String CardType;
    public String Tail;
    public String Income;
    public String Cost;
    public String Balance;
    public String TranContent;
    public String TranTime;
    public String TranAmount;
    public String CustomerPhone;
}
