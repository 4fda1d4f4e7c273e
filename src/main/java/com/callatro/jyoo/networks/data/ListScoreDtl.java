/*
 * Same shape as ListMoneyCardDtl: a request with memcode and startdate, and a response with
 * Memname, a float total Score and a dataList of Score rows.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;

public class ListScoreDtl {
    public static class ListScoreDtlRequest extends Request {

        public String memcode;
        public String startdate;

        /**
         * Stores both strings unchanged; startdate is not parsed here.
         */
        public ListScoreDtlRequest(String memcode, String startdate) {
            this.memcode = memcode;
            this.startdate = startdate;
        }
    }

    public static class ListScoreDtlResponse {

        public String Memname;
        public float Score;
        public List<Score> dataList;
    }

    /**
     * The class Score has a float field also named Score; Java keeps type names and field names
     * apart, so row.Score reads the float.
     */
    public static class Score {

        public String saletime;
        public String changetype;
        public float Score;
        public float Balance;
    }
}
