/*
 * Requests one page of evaluations for a gdscode, filtered by EType, with page and count as the
 * paging values. It also describes each entry returned.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class Evalution {
    public static class EvalutionRequest extends Request {
        public String gdscode;
        public int EType;
        public int page;
        public int count;

        public EvalutionRequest(String gdscode, int EType, int page, int count) {
            this.gdscode = gdscode;
            this.EType = EType;
            this.page = page;
            this.count = count;
        }
    }
    /**
     * Both saletime and Etime arrive as strings, so any date parsing is left to the caller.
     */
    public static class EvalutionResponse {
        public String username;
        public int EType;
        public String content;
        public String saletime;
        public String Etime;
    }
}
