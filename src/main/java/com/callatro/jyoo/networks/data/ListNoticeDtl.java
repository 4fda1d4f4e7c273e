/*
 * Request holding a single int id, and a response carrying content plus id, title and Pubdate, the
 * same three fields that ListNotice.Notice has.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListNoticeDtl {
    public static class ListNoticeDtlRequest extends Request {

        public int id;

        public ListNoticeDtlRequest(int id) {
            this.id = id;
        }
    }

    public static class ListNoticeDtlResponse {

        public String content;
        public int id;
        public String title;
        public String Pubdate;
    }
}
