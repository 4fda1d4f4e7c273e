/*
 * Sends only a mobile number; the reply type is empty, so the call returns no fields of its own.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class CheckCode {
    public static class CheckCodeRequest extends Request {
        public String mobile;

        public CheckCodeRequest(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class CheckCodeResponse {

    }
}
