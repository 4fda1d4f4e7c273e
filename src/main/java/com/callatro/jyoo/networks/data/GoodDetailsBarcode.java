/*
 * Looks up an item by barcode alone and returns the same detail fields as
 * GoodDetail.GoodDetailResponse, except that safetystock is an int. Both the outer class and the
 * reply implement Serializable, so a reply can go through Java serialization. This works only if
 * the Map objects inside images are serializable too. The request does not implement Serializable.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class GoodDetailsBarcode implements Serializable {
    public static class GoodDetailsBarcodeRequest extends Request {
        public String barcode;

        /**
         * Stores the barcode string unchanged; an empty or null value is sent as it is.
         */
        public GoodDetailsBarcodeRequest(String barcode) {
            this.barcode = barcode;
        }
    }

    public static class GoodDetailsBarcodeResponse implements Serializable{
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
         * gdscodebulk is an int here as in GoodDetail, unlike the float in GoodListResponse.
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
        public int safetystock;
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
         * inputbarcode is kept apart from barcode, and both are held exactly as received.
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
         * Takes no arguments and sets nothing, so fields the reply omits stay at 0, 0.0f or null.
         */
        public GoodDetailsBarcodeResponse() {
        }
    }
}
