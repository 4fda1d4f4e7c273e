/*
 * One payment-mode row with id, name, code, image URL and description; RechargeToPayResponse
 * returns a list of these.
 */
package com.callatro.jyoo.networks.data;

public class PaymodelistEntity {

    public int paymodeid;
    public String paymodename;
    public String paymodecode;
    public String imageurl;
    public String paymodedescribe;
}
