/*
 * Request holding a single userid, set unchanged by its constructor, and a Suggestion row with an
 * int id, content and addtime.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListSuggestion {
    public static class ListSuggestionRequest extends Request {
        public int userid;

        public ListSuggestionRequest(int userid) {
            this.userid = userid;
        }
    }

    public static class Suggestion {
        public int id;
        public String content;
        public String addtime;
    }
}
