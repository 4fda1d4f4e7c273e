/*
 * Profile lookup: the request adds no fields, and the response carries the user's QR-code and
 * barcode strings.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 获取个人信息
public class SelfInfo {

    // 获取个人信息请求
    public static class SelfInfoRequest extends Request {
    }

    // 获取个人信息响应
    public static class SelfInfoResponse {
        public String myqrcode; // 我的二维码
        public String mybarcode; // 我的条形码
    }
}
