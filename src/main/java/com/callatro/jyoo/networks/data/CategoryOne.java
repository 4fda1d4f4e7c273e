/*
 * Pairs a paging request that has no fields of its own with the per-category entry returned for
 * it.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.PageRequest;

public class CategoryOne {
    /**
     * Adds nothing to PageRequest, so only the paging values are sent.
     */
    public static class CategoryOneRequest extends PageRequest{

    }

    public static class CategoryOneResponse {
        public String addtime;
        public String classcode;
        public String classname;
        public String ico;
        public int popularflag;
        public int classid;
    }
}
