/*
 * Defines a second search request, keyed by barcode, gdscode, shortcode or keywords, with page and
 * pageSize. It returns GoodListResponse entries. Unlike GoodSearchRequest, it sends no user id and
 * no sort fields.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;

public class GoodSearch2 implements Serializable {

    /**
     * If Request is not Serializable, Java serialization skips its fields here and needs an
     * accessible no-argument Request constructor to read the object back.
     */
    public static class GoodSearch2Request extends Request implements Serializable{
        /**
         * 条形码
         */
        public String barcode;
        /**
         * 商品编码
         */
        public String gdscode;
        /**
         * 简码
         */
        public String shortcode;
        /**
         * 关键字
         */
        public String keywords;
        /**
         * 页面数
         */
        public int page;
        /**
         * 每页大小
         */
        public int pageSize;

        public GoodSearch2Request(String barcode, String gdscode, String shortcode, String keywords, int page, int pageSize) {
            this.barcode = barcode;
            this.gdscode = gdscode;
            this.shortcode = shortcode;
            this.keywords = keywords;
            this.page = page;
            this.pageSize = pageSize;
        }
    }

    public static class GoodSearch2Response extends GoodList.GoodListResponse {
    }
}
