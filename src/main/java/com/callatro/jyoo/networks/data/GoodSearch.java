/*
 * Searches goods by Scode, Sname or barcode for one user, one page at a time, and reuses
 * GoodListResponse for each hit.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class GoodSearch {

    public static class GoodSearchRequest extends Request {
        public int Userid;
        public String Sname;
        public String sorttype;
        public String Scode;
        public String barcode;
        public int Page;
        public int Sortflg;
        public int pageSize;
        /**
         * Scode comes before Sname in the parameter list. The sort is fixed to Sortflg 1 and
         * sorttype "Des", so this constructor offers no other order.
         */
        public GoodSearchRequest(int Userid, String Scode, String Sname, String barcode, int Page, int pageSize) {
            this.Userid = Userid;
            this.Scode = Scode;
            this.Sname = Sname;
            this.barcode = barcode;
            this.Page = Page;
            this.Sortflg = 1;
            this.sorttype = "Des";
            this.pageSize = pageSize;

        }
    }

    public static class GoodSearchResponse extends GoodList.GoodListResponse {
    }
}
