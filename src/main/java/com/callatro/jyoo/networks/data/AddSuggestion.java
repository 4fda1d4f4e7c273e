/*
 * Wraps a user id and suggestion text as a Request; ISuggestion.addSuggestion sends the same two
 * values as multipart parts and does not take this object.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AddSuggestion {
    public static class AddSuggestionRequest extends Request{
        public String Content;
        public int userid;
        public AddSuggestionRequest(int userid,String content) {
            this.userid = userid;
            Content = content;
        }
    }
}
