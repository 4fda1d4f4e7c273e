/*
 * Request naming which shipping address becomes the default, holding its ID as a String set by the
 * constructor.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 设置默认地址
public class SetDefaultAddress {

    // 设置默认地址请求
    public static class SetDefaultAddressRequest extends Request {
        public String AddressID; // 收货地址ID

        public SetDefaultAddressRequest(String addressID) {
            AddressID = addressID;
        }
    }

}
