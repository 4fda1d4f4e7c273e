/*
 * Request with Deptcode and paging ints, stored unchanged, and a Poster row with deptcode,
 * addtime, remark and content strings.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class Listdtl {
    public static class ListdtlRequest extends Request {

        public String Deptcode;
        public int page;
        public int pageSize;

        /**
         * No check that deptcode is non-null or that page and pageSize are positive.
         */
        public ListdtlRequest(String deptcode, int page, int pageSize) {
            Deptcode = deptcode;
            this.page = page;
            this.pageSize = pageSize;
        }
    }

    public static class Poster {

        public String deptcode;
        public String addtime;
        public String remark;
        public String content;
    }
}
