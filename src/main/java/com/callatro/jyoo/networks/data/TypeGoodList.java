/*
 * Request for goods of one category with user, data type, user type, price level and paging
 * values; the response reuses GoodList.GoodListResponse without adding fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

/**
 * 分类商品
 */
public class TypeGoodList {

    // 分类商品请求
    public static class TypeGoodListRequest extends Request {
        public int Userid; // union id
        public int Datatype; // id
        public int utype; // id
        public int pricelevel; // 价格id
        public int Page; // 当前页
        public int pageSize; // 每页记录
        public int Sortflg; // 是否按时间排序（0：否）（1：是）
        public String Sorttype; // 升序[ASC]或者降序[DES]

        /**
         * The type and priceid arguments are stored in utype and pricelevel; sorting is not a
         * parameter, so every request is built with Sortflg 1 (sort by time, per its comment) and
         * Sorttype "Des".
         */
        public TypeGoodListRequest(int userid, int datatype, int type, int priceid, int page, int pageSize){
            Userid = userid;
            Datatype = datatype;
            utype = type;
            pricelevel = priceid;
            Page = page;
            this.pageSize = pageSize;
            Sortflg = 1;
            Sorttype = "Des";
        }
    }

    // 分类商品响应
    public static class TypeGoodListResponse extends GoodList.GoodListResponse {
    }
}
