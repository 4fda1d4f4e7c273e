/*
 * Drives the checkout screen end to end against the in-process shop server, then checks both what
 * the screen shows and what the server booked. Each test opens checkout for goods "100004" through
 * `checkout`, changes address, coupon, points or pay row, commits, and then reads the user, the
 * orders and the coupons back from `server`. The pay rows are used by position: row 0 books pay
 * mode 1, which is cash on delivery, row 1 is card pay and books mode 3, and row 2 is Alipay.
 * Alipay's answer is set through `BCPay.setAnswer` and must be reset after the test.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.callatro.jyoo.activities.AddressListActivity;
import com.callatro.jyoo.activities.ChooseCouponActivity;
import com.callatro.jyoo.activities.JieSuanActivity;

import org.junit.Test;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;
import shopserver.Data;

public class CheckoutTest extends BuyTestBase {

    /** C4: checkout to a picked address with freight, a coupon, points and the card's password. */
    @Test
    public void payByCard() {
        // Before any choice, the amount due of 44.90 is the 39.90 to pay plus the 5 of freight,
        // since the order is under the 68 needed for free delivery.
        JieSuanActivity pay = checkout("100004");
        assertEquals("张三", text(pay, R.id.name));
        assertEquals("共1种商品，实付39.90元，优惠5.10元", text(pay, R.id.des));
        assertEquals("运费:5元（满68元免运费）", text(pay, R.id.distribute));
        assertEquals("尚需支付44.90元", text(pay, R.id.money));

        // Row 2 of the address list replaces the default receiver, and the name on the checkout
        // screen follows at once.
        pick(pay, R.id.addressview, AddressListActivity.class, R.id.list, 2);
        assertEquals("李梅", text(pay, R.id.name));

        // The points offer only shows its amount once a coupon is picked; ticking it takes the due
        // amount from 44.90 down to 41.46.
        pick(pay, R.id.couponLayout, ChooseCouponActivity.class, R.id.listView, 0);
        assertEquals("可用144积分抵￥1.44", text(pay, R.id.jfText));
        pay.findViewById(R.id.jfCheckBox).performClick();
        assertEquals("尚需支付41.46元", text(pay, R.id.money));

        payByCard(pay);
        returned(pay, main);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment2").isHidden());
        Data.User u = server.user(CUSTOMER);
        Data.Order o = lastOrder();
        assertEquals("李梅", o.receiver);
        assertEquals(1, o.paystate);
        // The card balance was 155.1 before the order (see wrongCardPassword), and 155.1 less the
        // 41.46 paid leaves 113.64.
        assertEquals(113.64, u.balance, 0.001);
        // The coupon picked at row 0 is the seeded coupon at index 3, and using it stamps it with
        // the new order's number.
        assertEquals(o.ordernum, server.data.coupons.get(3).used);
        assertEquals(39, u.points, 0);
        assertTrue(u.cart.isEmpty());
    }

    /** Cash on delivery is refused together with points, at commit and at its pay-mode row. */
    @Test
    public void cashOnDeliveryNotWithPoints() {
        JieSuanActivity pay = checkout("100004");
        // Points are ticked first, so each later attempt to use cash on delivery runs into the
        // clash.
        pay.findViewById(R.id.jfCheckBox).performClick();
        click(pay, R.id.commit);
        toast("货到付款和积分或优惠券不能同时使用");
        // Tapping the cash-on-delivery row itself gets the same refusal, so the mode cannot be
        // switched to while points are on.
        tapRow(pay.findViewById(R.id.payList), 0);
        toast("货到付款和积分或优惠券不能同时使用");
        // Card pay still goes through afterwards, and the order is booked with pay mode 3.
        payByCard(pay);
        assertEquals(3, lastOrder().pays.get(0).paymodeid);
    }

    /** Card pay not opened: its row is refused and commit keeps the checked mode, cash on delivery. */
    @Test
    public void cardPayNotOpened() {
        // With `coflag` at 0 the server reports that this user has no card pay.
        server.user(CUSTOMER).coflag = 0;
        JieSuanActivity pay = checkout("100004");
        tapRow(pay.findViewById(R.id.payList), 1);
        toast("尚未开通卡支付");
        click(pay, R.id.commit);
        toast("提交成功");
        // Pay mode 1 was already checked, so the refused tap on the card row left it unchanged.
        assertEquals(1, lastOrder().pays.get(0).paymodeid);
    }

    /** A wrong card password is refused by the server, a short one by the app; nothing is booked. */
    @Test
    public void wrongCardPassword() {
        JieSuanActivity pay = checkout("100004");
        tapRow(pay.findViewById(R.id.payList), 1);
        click(pay, R.id.commit);
        // Five digits fail the app's six-digit check, so nothing is sent to the server.
        password("12345");
        toast("请输入6位数字");
        click(pay, R.id.commit);
        password("123456");
        toast("卡支付密码错误");
        // Only the seeded order exists, the balance is unchanged and the cart still holds its one
        // line, so a refused password books nothing.
        assertEquals(1, server.data.orders.size());
        assertEquals(155.1, server.user(CUSTOMER).balance, 0.001);
        assertEquals(1, server.user(CUSTOMER).cart.size());
    }

    /** Without a default address the store's delivery needs one picked before commit. */
    @Test
    public void addressRequired() {
        // Every address loses its default flag, so checkout opens with no receiver filled in.
        server.user(CUSTOMER).addresses.forEach(a -> a.isdefault = 0);
        JieSuanActivity pay = checkout("100004");
        assertTrue(screen(pay).contains("[选择地址]"));
        click(pay, R.id.commit);
        toast("请选择收货地址");
        assertEquals(1, server.data.orders.size());
    }

    /** Pickup at a store without delivery; Alipay through the stand-in answers unpaid. */
    @Test
    public void alipayUnpaid() {
        // `unpaidOrder` leaves checkout after an Alipay attempt that comes back unpaid.
        JieSuanActivity pay = unpaidOrder();
        assertTrue(screen(pay).contains("[到店自提]"));
        assertEquals("运费:0元", text(pay, R.id.distribute));
        // An unpaid Alipay answer still closes checkout, but with RESULT_CANCELED rather than
        // RESULT_OK.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        Data.Order o = lastOrder();
        assertEquals(0, o.paystate);
        assertEquals(0, o.sendId);
        // The order keeps the 1.44 already paid, which matches the value of the 144 points that
        // are now all spent. The cart is emptied even though the order is still unpaid.
        assertEquals(1.44, o.paid, 0.001);
        assertEquals(0, server.user(CUSTOMER).points, 0);
        assertTrue(server.user(CUSTOMER).cart.isEmpty());
    }

    /** Alipay that the payment service reports paid: the app says so and closes checkout with success. */
    @Test
    public void alipayPaid() {
        // The payment result is set before checkout opens so that the Alipay call reports success;
        // the finally block clears it so it cannot leak into other tests.
        BCPay.setAnswer(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "", "", "bill-1"));
        try {
            JieSuanActivity pay = checkout("100004");
            tapRow(pay.findViewById(R.id.payList), 2);
            click(pay, R.id.commit);
            toast("用户支付成功");
            assertTrue(pay.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        } finally {
            BCPay.setAnswer(null);
        }
    }
}
