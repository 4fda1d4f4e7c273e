/*
 * Asks for the categories under one classid; each CategoryTwoResponse reuses every
 * CategoryOneResponse field.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.PageRequest;

public class CategoryTwo {
    public static class CategoryTwoRequest extends PageRequest {


        /**
         * This classid is a long, while CategoryOneResponse.classid is an int, so an id read from
         * a reply widens without loss.
         */
        public long classid;

        public CategoryTwoRequest(long classid) {
            this.classid = classid;
        }
    }

    public static class CategoryTwoResponse extends CategoryOne.CategoryOneResponse{


    }
}
