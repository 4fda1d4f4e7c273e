/*
 * ListHotRequest adds no fields of its own and forwards page and pageSize to the PageRequest
 * constructor; ListHotResponse describes one record with an id, text fields and a parentid.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.PageRequest;

public class ListHot {
    public static class ListHotRequest extends PageRequest {

        /**
         * Both arguments go to super unchanged, in the same page-then-pageSize order.
         */
        public ListHotRequest(int page, int pageSize) {
            super(page, pageSize);
        }
    }

    public static class ListHotResponse {
        public long Id;
        public String addtime;
        public String code;
        public String ico;
        public String keyword;
        public int parentid;
        public String remark;
        public String storecategoryname;

    }
}
