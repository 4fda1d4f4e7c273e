package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AppAbout {
    public static class AppAboutRequest extends Request {
        public String UserCode;

        public AppAboutRequest(String userCode) {
            UserCode = userCode;

        }
    }

    /**
     * CREATE TABLE `aboutinfo`
     (
     `id` int(6) NOT NULL AUTO_INCREMENT,
     `aboutTitle` varchar(100) DEFAULT NULL COMMENT '关于我们界面标题',
     `aboutFooter` varchar(200) DEFAULT NULL COMMENT '关于我们界面页脚',
     `aboutDetail` longblob COMMENT '关于我们详细信息',
     `addtime` datetime NOT NULL COMMENT '添加时间默认值(date:默认值)',
     PRIMARY KEY (`id`)
     ) ENGINE =InnoDB DEFAULT CHARSET =utf8 COMMENT ='关于我们表'

     */
    public static class AppAboutResponse {
        /**
         * Only these three columns are mapped; id and addtime from the table are not read.
         * aboutDetail is a blob column but arrives here as text.
         */
        public String aboutTitle;
        public String aboutFooter;
        public String aboutDetail;
    }
}
