/*
 * Address-save payload: SaveAddressRequest holds an address id, name, phone and address text and
 * can be compared with either another request or a ListUserAddressResponse to tell whether an
 * address is unchanged.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

// 保存地址
public class SaveAddress {

    // 保存地址请求
    public static class SaveAddressRequest extends Request {
        public int addressid;       // 编码
        public String Username;     // 姓名
        public String Phone;        // 联系方式
        public String Address;      // 地址

        public SaveAddressRequest(int addressid, String username, String phone, String address) {
            this.addressid = addressid;
            this.Username = username;
            this.Phone = phone;
            this.Address = address;
        }
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            do {
                if (o == null) break;
                if (o instanceof ListUserAddress.ListUserAddressResponse) {
                    ListUserAddress.ListUserAddressResponse lb = (ListUserAddress.ListUserAddressResponse)o;
                    if (lb.id == this.addressid && lb.address.equals(this.Address) &&
                            lb.phone.equals(this.Phone) && lb.username.equals(this.Username)) {
                        result = true;
                        break;
                    }
                } else if (o instanceof SaveAddressRequest) {
                    SaveAddressRequest lb = (SaveAddressRequest) o;
                    if (lb.addressid == this.addressid && lb.Address.equals(this.Address) &&
                            lb.Phone.equals(this.Phone) && lb.Username.equals(this.Username)) {
                        result = true;
                        break;
                    }
                }
            } while (false);
            return result;
        }
    }

    // 保存地址响应
    public static class SaveAddressResponse {
    }
}
