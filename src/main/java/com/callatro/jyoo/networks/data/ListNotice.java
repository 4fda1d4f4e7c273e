/*
 * ListNoticeRequest holds userid and listtype integers, set unchanged by its constructor; Notice
 * is one row with id, title and Pubdate.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListNotice {
    public static class ListNoticeRequest extends Request {

        public int userid;
        public int listtype;

        public ListNoticeRequest(int userid, int listtype) {
            this.userid = userid;
            this.listtype = listtype;
        }
    }

    public static class Notice {
        public int id;
        public String title;
        public String Pubdate;
    }
}
