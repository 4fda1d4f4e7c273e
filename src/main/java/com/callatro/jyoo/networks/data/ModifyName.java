/*
 * Request holding a single memName string, stored unchanged, and a response type with no fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ModifyName {


    public static class ModifyNameRequest extends Request {

        public String memName;

        public ModifyNameRequest(String memName) {
            this.memName = memName;
        }
    }

    public static class ModifyNameResponse {

    }
}
