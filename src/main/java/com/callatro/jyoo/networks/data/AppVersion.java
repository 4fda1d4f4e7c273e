package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

public class AppVersion {
    public static class AppVersionRequest extends Request {
        public String UserCode;
        /**
         * The server compares this with the OSType column of the version table.
         */
        public String OSType;

        public AppVersionRequest(String userCode, String OSType) {
            UserCode = userCode;
            this.OSType = OSType;
        }
    }

    /**
     * CREATE TABLE `appversion`
     (
     `id` int(6) NOT NULL AUTO_INCREMENT,
     `appName` varchar(100) DEFAULT NULL COMMENT '服务端版本号',
     `appVer` varchar(20) DEFAULT NULL COMMENT '服务端当前版本号',
     `OSType` varchar(10) DEFAULT NULL COMMENT '服务端适合的操作系统类别(和请求中的OSType对应)',
     `updateInfo` varchar(200) DEFAULT NULL COMMENT '该版本更新信息',
     `downAppImage` longblob COMMENT '该版本软件安装包保存图片',
     `UpState` decimal(2,0) NOT NULL DEFAULT 3 COMMENT '本次更新的状态,\n            1代表上次版本没有升级成功,\n            2代表用户忽略过此次升级,以后不再读取,\n            3代表正常更新',
     `uppage` int(2) DEFAULT NULL COMMENT '升级后的展示页',
     `addtime` datetime DEFAULT NULL COMMENT '添加时间默认值(date:默认值)',
     PRIMARY KEY (`id`)
     ) ENGINE =InnoDB DEFAULT CHARSET =utf8 COMMENT ='远程app版本信息表'

     */
    public static class AppVersionResponse {
        /**
         * OSType, UpState, uppage and addtime from the table are not mapped, so no update state
         * can be read here.
         */
        public String appName;
        public String appVer;
        public String updateInfo;

        /**
         * A blob column, received as a String.
         */
        public String downAppImage;
    }
}
