/*
 * Request with Cardnum, Startday and paging values, plus a MemberConsum row holding sale time,
 * score, money, a detail count, dept code and name, and flowno.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListMemberConsum {
    public static class ListMemberConsumRequest extends Request {

        public String Cardnum;
        public String Startday;
        public int Page;
        public int pageSize;

        /**
         * Copies all four values unchanged; nothing checks that Page or pageSize is positive or
         * that Startday is well formed.
         */
        public ListMemberConsumRequest(String Cardnum, String Startday, int Page, int pageSize) {
            this.Cardnum = Cardnum;
            this.Startday = Startday;
            this.Page = Page;
            this.pageSize = pageSize;
        }
    }

    public static class MemberConsum {
        public String saletime;
        public int Score;
        public float Money;
        public int Detailscount;
        public String deptcode;
        public String deptname;
        public String flowno;
    }
}
