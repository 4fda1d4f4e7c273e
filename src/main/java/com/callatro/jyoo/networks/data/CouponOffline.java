/*
 * Sends a single int id and gets back a checkno string.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class CouponOffline {
    public static class CouponOfflineRequest extends Request{

        public int id;

        public CouponOfflineRequest(int id) {
            this.id = id;
        }
    }

    public static class CouponOfflineResponse{

        public String checkno;
    }
}
