/*
 * Request with one int id, and a response with content, addtime, id, ReContent, retime and an
 * imagelist array.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListSuggestionDtl {
    public static class ListSuggestionDtlRequest extends Request {
        public int id;

        public ListSuggestionDtlRequest(int id) {
            this.id = id;
        }
    }

    public static class ListSuggestionDtlResponse {
        public String content;
        public String addtime;
        public int id;
        public String ReContent;
        /**
         * The array stays null until something assigns it, so check it before reading its length.
         */
        public String[] imagelist;
        public String retime;
    }
}
