/*
 * Holds an empty request type and a Coupon record; Coupon implements Serializable and has only
 * primitive and String fields, so it can go through Java serialization.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;

public class ListCoupon {
    public static class ListCouponRequest extends Request {

    }

    /**
     * enddate stays a raw string and the money fields are floats; nothing here parses or checks
     * them.
     */
    public static class Coupon implements Serializable {

        public int tickid;
        public String tickname;
        public String enddate;
        public float minsalemoney;
        public float usemoney;
    }
}
