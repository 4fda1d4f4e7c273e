/*
 * ListMessageRequest carries userid, messageFlag, page and count; Message is one list row with id,
 * title, addtime and flag. MessageDetail declares a different class also named Message that has
 * content in place of flag.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListMessage {
    public static class ListMessageRequest extends Request {

        public int userid;
        public int messageFlag;
        public int page;
        public int count;

        /**
         * Stores the arguments as given; count comes from the fourth argument and has no upper
         * limit.
         */
        public ListMessageRequest(int userid, int messageFlag, int page, int count) {
            this.userid = userid;
            this.messageFlag = messageFlag;
            this.page = page;
            this.count = count;
        }
    }

    public static class Message {
        public int id;
        public String title;
        public String addtime;
        public int flag;
    }
}
