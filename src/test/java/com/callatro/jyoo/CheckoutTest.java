package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import com.callatro.jyoo.activities.AddressListActivity;
import com.callatro.jyoo.activities.ChooseCouponActivity;
import com.callatro.jyoo.activities.JieSuanActivity;

import org.junit.Test;

import shopserver.Data;

public class CheckoutTest extends BuyTestBase {

    /** C4: checkout to a picked address with freight, a coupon, points and the card's password. */
    @Test
    public void payByCard() {
        JieSuanActivity pay = checkout("100004");
        assertEquals("张三", text(pay, R.id.name));
        assertEquals("共1种商品，实付39.90元，优惠5.10元", text(pay, R.id.des));
        assertEquals("运费:5元（满68元免运费）", text(pay, R.id.distribute));
        assertEquals("尚需支付44.90元", text(pay, R.id.money));

        click(pay, R.id.addressview);
        AddressListActivity addresses = next(AddressListActivity.class);
        settle();
        tapRow(addresses.findViewById(R.id.list), 2);
        returned(addresses, pay);
        assertEquals("李梅", text(pay, R.id.name));

        click(pay, R.id.couponLayout);
        ChooseCouponActivity coupons = next(ChooseCouponActivity.class);
        settle();
        tapRow(coupons.findViewById(R.id.listView), 0);
        returned(coupons, pay);
        assertEquals("可用144积分抵￥1.44", text(pay, R.id.jfText));
        pay.findViewById(R.id.jfCheckBox).performClick();
        assertEquals("尚需支付41.46元", text(pay, R.id.money));

        tapRow(pay.findViewById(R.id.payList), 1);
        click(pay, R.id.commit);
        password("666666");
        toast("提交成功");
        assertTrue(pay.isFinishing());
        Data.User u = server.user(CUSTOMER);
        Data.Order o = lastOrder();
        assertEquals("李梅", o.receiver);
        assertEquals(1, o.paystate);
        assertEquals(113.64, u.balance, 0.001);
        assertEquals(o.ordernum, server.data.coupons.get(3).used);
        assertEquals(39, u.points, 0);
        assertTrue(u.cart.isEmpty());
    }
}
