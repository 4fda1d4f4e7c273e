/*
 * Pairs a request that holds only UserCode with a reply that holds a single URL string; the
 * constructor stores the code as given.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AppURL {
    public static class AppURLRequest extends Request {
        public String UserCode;

        public AppURLRequest(String userCode) {
            UserCode = userCode;

        }
    }
    public static class AppURLResponse {
        public String URL;
    }
}
