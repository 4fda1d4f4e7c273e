/*
 * Defines the request for one item's detail and the reply fields shown for it. The request names
 * the item by Gdscode together with Utype, Deptcode, Sendcode, memcode and pricelevel, all stored
 * unchanged. The reply matches GoodDetailsBarcode.GoodDetailsBarcodeResponse field for field, with
 * two differences. First, safetystock is a float here and an int there. Second, this class does
 * not implement Serializable.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.util.ArrayList;
import java.util.Map;

public class GoodDetail {
    public static class GoodDetailRequest extends Request{
        public String Gdscode;
        public int Utype;
        public String Deptcode;
        public String Sendcode;
        public String memcode;
        /**
         * pricelevel is an int here, while GetProductListRequest holds it as a String.
         */
        public int pricelevel;

        public GoodDetailRequest(String gdscode,
                                 int utype,
                                 String deptcode,
                                 String sendcode,
                                 String memcode,
                                 int pricelevel) {
            Gdscode = gdscode;
            this.Utype = utype;
            Deptcode = deptcode;
            Sendcode = sendcode;
            this.memcode = memcode;
            this.pricelevel = pricelevel;
        }
    }

    /**
     * Any field the reply leaves out keeps its Java default: 0, 0.0f or null.
     */
    public static class GoodDetailResponse {
        /**
         * 是否有库存
         */
        public int showstockout;
        /**
         * 是 否 限量购买：0 否，1 是
         */
        public int Graspflag;
        /**
         * 限量购买数
         */
        public int Buyeramt;
        /**
         * 商品名称
         */
        public String Name;
        /**
         * 商品编码
         */
        public String gdscode;
        /**
         * 商品描述
         */
        public String describe;
        /**
         * gdscodebulk is an int here but a float in GoodList.GoodListResponse, so moving a value
         * between the two needs a cast.
         */
        public int gdscodebulk;
        /**
         * 商品图片
         */
        public String image;
        /**
         * 生产地址
         */
        public String placeoforigin;
        /**
         * 原价
         */
        public float saleprice;
        /**
         * 现价
         */
        public float actualmoney;
        /**
         * 节省金额
         */
        public float preferential;
        /**
         * 安全保质天数
         */
        public float safetystock;
        /**
         * 有效期
         */
        public String validityperiod;
        /**
         * 上次到货时间(时间格式:年月日)
         */
        public String Inlastday;
        /**
         * 本店库存量
         */
        public float deptstock;
        /**
         * 发货库存量
         */
        public float sendstock;
        /**
         * 销量
         */
        public float saleamount;
        /**
         * 累计销售量
         */
        public float cumulativesales;
        public int scaleflag;
        /**
         * oddprice is a float, just like the field of the same name in GoodListResponse.
         */
        public float oddprice;
        /**
         * 评论
         */
        public int EvaluationTC;
        /**
         * 好评
         */
        public int EvaluationGC;
        /**
         * 条码
         */
        public String barcode;
        /**
         * 商品详情图片
         */
        public ArrayList<Map<String, String>> images;
        /**
         * 原材料成本
         */
        public float originalcost;


        /**
         * Has the same name as AddCar.AddCarRequest.inputbarcode, so the value can be passed
         * straight through when adding the item to the cart.
         */
        public String inputbarcode;


        public int isstripercode;
        /**
         * 商品是否加入常购清单标识
         */
        public int alwaysbuyflag;

        /**
         * 包装数量
         */
        public float packingnumber;

        /**
         * Takes no arguments and sets nothing, so every field begins at its default.
         */
        public GoodDetailResponse() {
        }
    }
}
