/*
 * Holds the request fields for a paged product list and the ProductInfo entry returned for each
 * product.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class GetProductList {
    /**
     * Has no constructor, so every field starts at 0 or null until the caller sets it. Sortflg,
     * utype, pricelevel and Sorttype are strings here, unlike GoodListRequest, where they are
     * ints.
     */
    public static class GetProductListRequest extends Request {

        public int Page;

        public int Userid;
        public String Sortflg;
        public String utype;
        public String pricelevel;
        public String Sorttype;
        public int Datatype;
        public int Count;
    }

    public static class ProductInfo {

        public String Gdscode;
        public String Name;
        public float Samt;
        public float Pamt;
        public int Buyeramt;
        public String Defaultimage;

        public float Highoprice;
        public float Highpprice;
        public float packingnumber;
        public float Bamt;
        public float Deptstock;
        public String adddate;
    }
}
