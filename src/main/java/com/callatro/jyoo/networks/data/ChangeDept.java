/*
 * Sends a user id and a Deptcode. The reply returns two floats, freight and minsalemoney, for the
 * caller to read.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ChangeDept {
    public static class ChangeDeptRequest  extends Request{
        public int userid;
        public String Deptcode;

        public ChangeDeptRequest(int userid, String deptcode) {
            this.userid = userid;
            Deptcode = deptcode;
        }
    }

    public static class ChangeDeptResponse {
        public float freight;
        public float minsalemoney;
    }
}
