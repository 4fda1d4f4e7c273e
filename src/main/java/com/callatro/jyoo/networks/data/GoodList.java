/*
 * Holds the list-kind constants, the request for one page of goods, and the per-item reply that
 * GoodSearch and GoodSearch2 inherit. The request has two constructors. The shorter one fixes
 * Sortflg at 1 and sorttype at 2 for callers that choose no sort.
 */
package com.callatro.jyoo.networks.data;

import com.callatro.jyoo.networks.Request;

import java.io.Serializable;

/**
 * The five list-kind constants are plain ints from 1 to 5, and nothing here checks that a value
 * stays in that range.
 */
public class GoodList implements Serializable {
    /*特价*/
    public static final int TEJIA = 1;
    /*会员特价*/
    public static final int HUIYUANTEJIA = 2;
    /*推荐*/
    public static final int TUIJIAN = 3;
    /*常购*/
    public static final int CHANGGOU = 4;
    /*新品*/
    public static final int XINPING = 5;

    public static class GoodListRequest extends Request {
        public int Userid;
        public int Cateid;
        public int utype;
        public int pricelevel;
        public int Page;
        public int Count;
        public int Sortflg;
        public int sorttype;
        public int HotCategoryflag;
        /**
         * GoodSearch.GoodSearchRequest sets its String sorttype to the same literal "Des", whereas
         * sorttype here is an int.
         */
        public static final String DES = "Des";

        public GoodListRequest(int Userid, int Cateid, int utype, int pricelevel, int Page, int Count, int Sortflg, int sorttype, int hotCategoryflag) {
            this.Userid = Userid;
            this.Cateid = Cateid;
            this.utype = utype;
            this.pricelevel = pricelevel;
            this.Page = Page;
            this.Count = Count;
            this.Sortflg = Sortflg;
            this.sorttype = sorttype;
            this.HotCategoryflag = hotCategoryflag;
        }

        /**
         * Short form with a fixed sort. For example, (7, 3, 1, 0, 1, 20, 0) asks for page 1 of 20
         * items in Cateid 3 for Userid 7, with Sortflg 1 and sorttype 2.
         */
        public GoodListRequest(int Userid, int Cateid, int utype, int pricelevel, int Page, int Count, int hotCategoryflag) {
            this.Userid = Userid;
            this.Cateid = Cateid;
            this.utype = utype;
            this.pricelevel = pricelevel;
            this.Page = Page;
            this.Count = Count;
            this.Sortflg = 1;
            this.sorttype = 2;
            this.HotCategoryflag = hotCategoryflag;
        }
    }

    /**
     * Implements Serializable, and every field is a primitive or a String, so instances serialize
     * with no further conditions.
     */
    public static class GoodListResponse implements Serializable {

        public String Defaultimage;
        public String Gdscode;
        public String Name;
        public int alwaysbuyflag;
        public int Graspflag;
        /**
         * Pamt is an int here while ProductInfo.Pamt is a float.
         */
        public int Pamt;
        public float Samt;
        public float Highoprice;
        public float Highpprice;
        public float Bamt;
        public float stockamount;
        public String adddate;
        public int showstockout;
        public float oddprice;
        public float gdscodebulk;                /***扩展字段*，连锁总部为批发价***/
        public float orderstd;                   /***扩展字段*，连锁总部为安全库存***/
        public String inputbarcode;               /***扩展字段**/
        public String barcode;

    }


}
