/*
 * Paging request for frequently bought goods, taking page number and page size, plus Good, one
 * entry with name, code, image address, purchase count and a checked flag.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 设置常购商品
public class SetAlwaysBuy {

    // 设置常购商品请求
    public static class SetAlwaysBuyRequest extends Request {
        public int Page; // 当前页
        public int pageSize; // 每页记录

        /**
         * Page needs no this. because the parameter is lowercase page; pageSize does, or the
         * parameter would be assigned to itself.
         */
        public SetAlwaysBuyRequest(int page, int pageSize) {
            Page = page;
            this.pageSize = pageSize;
        }
    }

    /*公共参数*/

    // 数据源
    public static class Good {
        public String Name; // 品名
        public String Gdscode; // 编码
        public String imageurl; // 形象图地址
        public int Times; // 购买次数
        // 当前是否在常购商品列表中, 用来初始化checkbox
        public boolean isCheck;
    }
}
