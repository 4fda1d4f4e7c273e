/*
 * Request holding a single int id, and a Message with id, title, addtime and content; it is a
 * separate type from ListMessage.Message, which has flag in place of content.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class MessageDetail {
    public static class Message {
        public int id;
        public String title;
        public String addtime;
        public String content;
    }

    public static class MessageDetailRequest extends Request {
        public int id;

        public MessageDetailRequest(int id) {
            this.id = id;
        }
    }
}
