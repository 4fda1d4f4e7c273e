/*
 * Carries the fields sent when adding an evaluation, and an empty reply type, so the call returns
 * no fields of its own.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AddEvalution {
    public static class AddEvalutionRequest extends Request {
        public String Gdscode;
        public String flowno;
        public String deptcode;
        /**
         * EType is an int code and shares its name with the EType fields in Evalution's request
         * and reply.
         */
        public int EType;
        public String content;
        public String Gdsname;
        public String deptname;

        /**
         * The arguments are stored unchanged; gdscode and gdsname come into Gdscode and Gdsname,
         * which differ only in capitalisation.
         */
        public AddEvalutionRequest(String gdscode,
                                   String flowno,
                                   String deptcode,
                                   int EType,
                                   String content,
                                   String gdsname,
                                   String deptname) {
            Gdscode = gdscode;
            this.flowno = flowno;
            this.deptcode = deptcode;
            this.EType = EType;
            this.content = content;
            Gdsname = gdsname;
            this.deptname = deptname;
        }
    }

    public static class AddEvalutionResponse {

    }
}
