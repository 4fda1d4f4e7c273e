/*
 * Empty request and an address record with id, username, phone, address and isdefault that is
 * Parcelable, so it can move between Android components. writeToParcel and the Parcel constructor
 * handle the same five fields in the same order, and CREATOR joins them for unparceling. The only
 * declared constructor is protected, so code outside the package and subclasses cannot call new on
 * it directly.
 */
package com.callatro.jyoo.networks.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.callatro.jyoo.networks.Request;

public class ListUserAddress {
    public static class ListUserAddressRequest extends Request {
    }

    public static class ListUserAddressResponse implements Parcelable {

        public int id;
        public String username;
        public String phone;
        public String address;
        /**
         * isdefault is an int, not a boolean, and is parcelled with writeInt.
         */
        public int isdefault;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes int, three strings, then int; the Parcel constructor must read back in this
            // order, since swapping phone and address on one side silently swaps their values.
            dest.writeInt(this.id);
            dest.writeString(this.username);
            dest.writeString(this.phone);
            dest.writeString(this.address);
            dest.writeInt(this.isdefault);
        }

        protected ListUserAddressResponse(Parcel in) {
            this.id = in.readInt();
            this.username = in.readString();
            this.phone = in.readString();
            this.address = in.readString();
            this.isdefault = in.readInt();
        }

        /**
         * createFromParcel hands off to the protected constructor; newArray returns an array of
         * nulls.
         */
        public static final Parcelable.Creator<ListUserAddressResponse> CREATOR = new Parcelable.Creator<ListUserAddressResponse>() {
            @Override
            public ListUserAddressResponse createFromParcel(Parcel source) {
                return new ListUserAddressResponse(source);
            }

            @Override
            public ListUserAddressResponse[] newArray(int size) {
                return new ListUserAddressResponse[size];
            }
        };
    }

}
