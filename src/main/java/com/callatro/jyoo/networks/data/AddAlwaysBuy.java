/*
 * Carries an Otype number and a list of string maps, Gdsinf, as the body of one request.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.List;
import java.util.Map;

public class AddAlwaysBuy {
    public static class AddAlwaysBuyRequest extends Request {
        /**
         * 常购清单类型
         */
        public int Otype;
        /**
         * The constructor stores this list reference without copying, so later changes made by the
         * caller show up in the request.
         */
        public List<Map<String, String>> Gdsinf;

        public AddAlwaysBuyRequest(int otype, List<Map<String, String>> gdsinf) {
            Otype = otype;
            Gdsinf = gdsinf;
        }
    }
}
