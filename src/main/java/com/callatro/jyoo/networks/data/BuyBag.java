/*
 * Describes a bag purchase as a list of gdscode and amount pairs, with a reply that carries
 * nothing.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.ArrayList;
import java.util.List;

public class BuyBag {
    public static class BuyBagRequest extends Request {
        /**
         * Starts as an empty list, so callers can add BuyBagItem entries straight away without a
         * null check.
         */
        public List<BuyBagItem> buybaglist = new ArrayList<>();
    }

    public static class BuyBagItem {
        public String gdscode;
        public int amount;
    }

    public static class BuyBagResponse {
        
    }
}
