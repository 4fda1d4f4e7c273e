package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class GetLayoutOfDept {
    public static class GetLayoutOfDeptRequest extends Request {
        public String Deptcode;

        public GetLayoutOfDeptRequest(String deptcode) {
            Deptcode = deptcode;

        }
    }

    /**
     * USE jyoo_shop;
     * ---------------------------
     * -- 门店平面图表(module)
     * ---------------------------
     * DROP TABLE IF EXISTS module;
     * CREATE TABLE module(
     * id              INT(6) NOT NULL AUTO_INCREMENT COMMENT 'ID',
     * deptcode	   VARCHAR(20)  DEFAULT NULL COMMENT '部门编码',
     * remark   	   VARCHAR(255) DEFAULT NULL COMMENT '平面图备注',
     * contentBytes      LONGBLOB               DEFAULT NULL COMMENT '平面图内容',
     * content            VARCHAR(200)               DEFAULT NULL COMMENT '平面图二进制',
     * addtime          DATETIME NOT NULL COMMENT '添加时间',
     * PRIMARY KEY (id)
     * )ENGINE =InnoDB DEFAULT CHARSET = utf8 COMMENT ='门店平面图表';
     */
    public static class LayoutOfDept {
        /**
         * Maps every table column except id. The LONGBLOB contentBytes and the DATETIME addtime
         * both arrive as Strings, so any decoding or date parsing happens elsewhere.
         */
        public String remark;
        public String deptcode;
        public String contentBytes;
        public String content;
        public String addtime;
    }
}
