/*
 * Holds a request carrying double coordinates and a deptType, an empty response type, and
 * DeptInfo, a Parcelable store record. A DeptInfo can be built two ways: the no-arg constructor
 * keeps the preset field values, while the Parcel constructor overwrites every field in the order
 * writeToParcel writes them. CREATOR is the hook Android uses to rebuild DeptInfo objects from a
 * Parcel, so CREATOR, the Parcel constructor and writeToParcel must be changed together.
 */
package com.callatro.jyoo.networks.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.callatro.jyoo.networks.Request;

public class ListDeptInfo {
    public static class ListDeptInfoRequest extends Request {

        public double Longitude;
        public double Latitude;
        public int deptType;

        /**
         * Stores the arguments unchanged; no range check is made on the coordinates or deptType.
         */
        public ListDeptInfoRequest(double longitude, double latitude, int deptType) {
            Longitude = longitude;
            Latitude = latitude;
            this.deptType = deptType;
        }
    }

    public static class ListDeptInfoResponse {
    }

    public static class DeptInfo implements Parcelable {
        /**
         * Android finds this static field by its name when unparceling; createFromParcel hands off
         * to the Parcel constructor, and newArray only allocates an array whose slots are null.
         */
        public static final Creator<DeptInfo> CREATOR = new Creator<DeptInfo>() {
            @Override
            public DeptInfo createFromParcel(Parcel source) {
                return new DeptInfo(source);
            }

            @Override
            public DeptInfo[] newArray(int size) {
                return new DeptInfo[size];
            }
        };
        /**
         * These preset values apply only to objects from the no-arg constructor; a DeptInfo read
         * from a Parcel gets whatever the writer wrote for each field.
         */
        public String deptcode = "0101";
        public String deptname = "大街店";
        public String sendcode = " 0150";
        public String Phone = "1111111";
        public double Longitude = 116.3974799;
        public double Latitude = 39.9087202;
        public String Contact = "示例路1号A101";
        public String BusinessHours = "8：00—18：00";
        public String ShopNotice = "呀呀呀呀呀呀呀呀呀呀呀呀呀呀呀呀";
        public String ShopImage = "";

        /**
         * freight has no preset, so a no-arg DeptInfo starts at 0.0f; it is the last value both
         * written and read.
         */
        public float freight;

        public DeptInfo() {

        }

        /**
         * Reads eleven values in exactly the order writeToParcel writes them: four strings, two
         * doubles, four more strings, then one float. Moving a read on either side shifts every
         * later value into the wrong field.
         */
        protected DeptInfo(Parcel in) {
            deptcode = in.readString();
            deptname = in.readString();
            sendcode = in.readString();
            Phone = in.readString();
            Longitude = in.readDouble();
            Latitude = in.readDouble();
            Contact = in.readString();
            BusinessHours = in.readString();
            ShopNotice = in.readString();
            ShopImage = in.readString();
            freight = in.readFloat();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the content bitmask is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deptcode);
            dest.writeString(deptname);
            dest.writeString(sendcode);
            dest.writeString(Phone);
            dest.writeDouble(Longitude);
            dest.writeDouble(Latitude);
            dest.writeString(Contact);
            dest.writeString(BusinessHours);
            dest.writeString(ShopNotice);
            dest.writeString(ShopImage);
            dest.writeFloat(freight);
        }
    }
}
