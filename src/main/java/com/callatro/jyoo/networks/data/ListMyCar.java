/*
 * Empty request and a response listing CarListEntity rows with SMGflag, Skucount and two money
 * totals. CarListEntity mixes values from the response with two booleans that the field comments
 * mark as quantity-editing and selection state.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListMyCar {
    public static class ListMyCarRequest extends Request {
    }

    public static class CarListEntity {


        public String Pname;
        public int Sendtype;
        public float oddprice;
        public float saleprice;
        public float actualprice;
        public float totalprice;
        public String Gdscode;
        public float buyAMT;

        public float orderstd;
        public float gdscodebulk;
        public float Actprice;

        public String Pimg;
        public float packingnumber;
        public int scaleflag;

        public boolean isChangeNum;//是否在编辑数量
        public boolean ischeck;//是否选中
        /**
         * Gson reads and writes this field under the key given in the annotation, not under the
         * name inputbarcode, so renaming the Java field leaves the key unchanged.
         */
        @SerializedName("xuhao")
        public String inputbarcode;

    }

    /**
     * actmoney and totalmoney are separate floats; nothing here keeps them in step with the
     * carList entries.
     */
    public static class ListMyCarResponse {

        public int SMGflag;
        public int Skucount;

        public float actmoney;
        public float totalmoney;
        public List<CarListEntity> carList;
    }

}
