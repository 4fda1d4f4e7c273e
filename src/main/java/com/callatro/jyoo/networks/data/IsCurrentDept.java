/*
 * Request and response pair: the request holds Longitude, Latitude and deptcode as strings, set
 * unchanged by its constructor, and the response returns an integer notDealtype plus an infoText
 * string.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class IsCurrentDept {

    public static class IsCurrentDeptRequest extends Request {

        public String Longitude;
        public String Latitude;
        public String deptcode;

        /**
         * Coordinates are strings here, while ListDeptInfoRequest takes doubles, so the caller
         * converts numbers to text before building this request.
         */
        public IsCurrentDeptRequest(String longitude, String latitude, String deptcode) {
            Longitude = longitude;
            Latitude = latitude;
            this.deptcode = deptcode;
        }
    }

    public static class IsCurrentDeptResponse {

        public int notDealtype;
        public String infoText;
    }
}
