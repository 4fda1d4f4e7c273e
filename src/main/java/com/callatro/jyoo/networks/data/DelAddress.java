/*
 * Sends an address Id, held as a String, and pairs it with an empty reply type.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class DelAddress {
    public static class DelAddressRequest extends Request {
        public String Id;
        
        public DelAddressRequest(String id) {
            Id = id;
        }
    }

    public static class DelAddressResponse {
        
    }
}
