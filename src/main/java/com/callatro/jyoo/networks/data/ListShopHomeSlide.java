/*
 * Request with page, pageSize and cardflag ints, set unchanged, and a SlideInfo row holding
 * remark, image URL, name, link, Sort and Addtime as strings.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class ListShopHomeSlide {
    public static class ListShopHomeSlideRequest extends Request {

        public int page;
        public int pageSize;
        public int cardflag;


        public ListShopHomeSlideRequest(int page, int pageSize,int cardflag) {
            this.page = page;
            this.pageSize = pageSize;
            this.cardflag = cardflag;
        }
    }

    /**
     * Sort is a string, so sorting on it compares text: "10" comes before "9" unless the values
     * are parsed to numbers first.
     */
    public static class SlideInfo {

        public String Remark;
        public String Imageurl;
        public String homeslidename;
        public String url;
        public String Sort;
        public String Addtime;
    }
}
