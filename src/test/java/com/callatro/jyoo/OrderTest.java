/*
 * Covers the order screens reached from the Mine tab: continuing payment on an unpaid order, the
 * paged history with cancel and date filter, the order detail and card recharge. The activities
 * are opened through `BuyTestBase` helpers such as `orders`, `opened` and `recharge`. The outcome
 * is checked on the server's data — pay state, balances, coupon use, bill status — rather than
 * only on screen. `recharge` needs the `main` field set by a login first.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.callatro.jyoo.activities.CardRechargeActivity;
import com.callatro.jyoo.activities.ChooseCouponActivity;
import com.callatro.jyoo.activities.ContinuePayActivity;
import com.callatro.jyoo.activities.OrderDetailActivity;
import com.callatro.jyoo.activities.OrderHistoryActivity;
import com.callatro.jyoo.activities.RechargeToPayActivity;
import com.callatro.jyoo.networks.data.ListMyOrder;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import shopserver.Data;

public class OrderTest extends BuyTestBase {

    /** C5: the unpaid order paid on from the order list with a coupon and the card. */
    @Test
    public void continuePay() {
        unpaidOrder();
        click(row(pullList(orders()), 0), R.id.payButton);
        ContinuePayActivity pay = opened(ContinuePayActivity.class);
        // The amount still due before any coupon.
        assertEquals("尚需支付38.46元", text(pay, R.id.money));
        tapRow(pay.findViewById(R.id.payList), 0);
        // Pay mode row 0 is refused, with a toast saying it cannot be combined with points or a
        // coupon.
        toast("货到付款和积分或优惠券不能同时使用");

        // Picks row 0 of the coupon chooser. That coupon is worth 2.0, so the amount due drops
        // from 38.46 to 36.46.
        pick(pay, R.id.couponLayout, ChooseCouponActivity.class, R.id.listView, 0);
        assertEquals("2.0", text(pay, R.id.couponMoney));
        assertEquals("尚需支付36.46元", text(pay, R.id.money));
        payByCard(pay);
        Data.Order o = lastOrder();
        assertEquals(1, o.paystate);
        // The card paid the remainder: 155.10 − 36.46 = 118.64.
        assertEquals(118.64, server.user(CUSTOMER).balance, 0.001);
        // The chosen coupon is now marked with the paid order's number.
        assertEquals(o.ordernum, server.data.coupons.get(3).used);
    }

    /** C7: the history pages on scrolling, starts again from page 1 on return and on a cancel, says so when a cancel fails, and filters from a picked date. */
    @Test
    public void orderHistory() {
        Data.Order seed = server.data.orders.get(0);
        // Ten paid, uncancelled orders (SO100 to SO109) dated from now back to nine days ago. They
        // share the seeded order's user, store and lines.
        for (int i = 0; i < 10; i++) {
            Data.Order o = new Data.Order();
            o.ordernum = "SO10" + i;
            o.user = seed.user;
            o.dept = seed.dept;
            o.time = LocalDateTime.now().minusDays(i).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            o.lines = seed.lines;
            o.billstatus = 3;
            o.paystate = 1;
            o.cancelflag = 0;
            server.data.orders.add(o);
        }
        // Index 1 is the first order added, dated now.
        Data.Order today = server.data.orders.get(1);
        // Left unpaid and cancellable, with 10 already paid by card (pay mode 3). A cancel later
        // refunds it: 155.1 + 10 = 165.1.
        today.billstatus = today.paystate = 0;
        today.cancelflag = 1;
        today.paid = 10;
        Data.Pay card = new Data.Pay();
        card.paymodeid = 3;
        card.paymoney = 10;
        today.pays.add(card);

        main = login(CUSTOMER, PASSWORD);
        OrderHistoryActivity orders = orders();
        AbsListView list = pullList(orders);
        // The first page shows 10 of the 11 orders.
        assertEquals(10, list.getCount());
        ((ListMyOrder.Order) list.getItemAtPosition(1)).billstatusdescribe = ""; // an order with no delivery status
        // Row 1 is drawn into row 0's recycled view, so the check fails if an old status text
        // stays behind when the status is empty.
        assertEquals("", text(list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list), R.id.wuliu));
        row(list, 9);
        settle();
        // Scrolling to the last row fetched page 2, adding the eleventh order.
        assertEquals(11, list.getCount());
        backTo(orders);
        // Returning to the screen reloads from page 1.
        assertEquals(10, list.getCount());
        row(list, 9);
        settle();
        // The cancel call answers HTTP 500, which must show the failure toast and leave the order
        // as it was.
        server.faults.put("CancelSaleOrder", 500);
        click(row(list, 0), R.id.cancel);
        press(DialogInterface.BUTTON_POSITIVE);
        toast("取消失败");
        server.faults.clear();
        click(row(list, 0), R.id.cancel);
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        // After a successful cancel the list is reloaded from page 1, not extended.
        assertEquals(10, list.getCount());
        assertTrue(screen(orders), screen(orders).contains("[已取消]"));
        assertEquals(2, today.billstatus);
        // The 10 paid by card came back: 155.1 + 10 = 165.1.
        assertEquals(165.1, server.user(CUSTOMER).balance, 0.001);

        click(orders, R.id.title_right);
        // Accepting the picker's preset date filters the history down to one order.
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, list.getCount());
    }

    /** C8: an order's goods and amounts, continue pay from it, and cancel after confirming. */
    @Test
    public void orderDetail() {
        unpaidOrder();
        AbsListView list = pullList(orders());
        assertTrue(row(list, 0).performClick());
        OrderDetailActivity detail = opened(OrderDetailActivity.class);
        String shown = screen(detail);
        // The goods name, its price and one further amount must all be on the detail screen.
        assertTrue(shown, shown.contains("[纯牛奶250ml×12盒]") && shown.contains("[39.90]") && shown.contains("[1.44]"));
        click(detail, R.id.continuePay);
        ContinuePayActivity pay = opened(ContinuePayActivity.class);
        assertEquals("尚需支付38.46元", text(pay, R.id.money));

        // The order list stays open under the pay screen, so its first row opens the detail again.
        assertTrue(row(list, 0).performClick());
        detail = opened(OrderDetailActivity.class);
        click(detail, R.id.cancel);
        press(DialogInterface.BUTTON_POSITIVE);
        toast("取消成功");
        assertTrue(detail.isFinishing());
        assertEquals(2, lastOrder().billstatus);
        // After the cancel the customer's points stand at 144.
        assertEquals(144, server.user(CUSTOMER).points, 0);
    }

    /**
     * C6: Mine tab, card recharge: 50 onto the own card at the cash mode; then a payment of 20 to
     * another member's card by WeChat, which the payment stand-in leaves unpaid.
     */
    @Test
    public void cardRecharge() {
        main = login(CUSTOMER, PASSWORD);
        CardRechargeActivity card = recharge();
        assertEquals("8800001002", text(card, R.id.cardNumText));
        // The seeded card balance.
        assertEquals("155.1", text(card, R.id.balanceText));
        type(card, R.id.amountEdit, "50");
        click(card, R.id.payButton);
        RechargeToPayActivity pay = opened(RechargeToPayActivity.class);
        assertEquals("支付金额：50.0", text(pay, R.id.payMoneyText));
        tapRow(pay.findViewById(R.id.payList), 0);
        click(pay, R.id.commit);
        toast("提交成功");
        // The cash top-up is booked at once: 155.1 + 50 = 205.1.
        assertEquals(205.1, server.user(CUSTOMER).balance, 0.001);

        card = recharge();
        card.findViewById(R.id.radioButton2).performClick();
        // Selects recharging another card. The number is typed into both fields, which must agree.
        card.findViewById(R.id.otherCheck).performClick();
        type(card, R.id.czCardEdit, "8800001001");
        type(card, R.id.czCardEdit2, "8800001001");
        type(card, R.id.amountEdit, "20");
        click(card, R.id.payButton);
        pay = opened(RechargeToPayActivity.class);
        assertEquals("充值金额：20.0", text(pay, R.id.presentMoneyText));
        // Pay mode row 2 is the WeChat payment named in the test's description. Its failure toast
        // carries the code and reason text.
        tapRow(pay.findViewById(R.id.payList), 2);
        click(pay, R.id.commit);
        toast("支付失败, 原因: -1 # PAY_SERVICE_ABSENT # 本机没有支付服务，未付款");
        assertTrue(pay.isFinishing());
        // The business user's balance must stay 0, since nothing was paid.
        assertEquals(0, server.user(BUSINESS).balance, 0.001);
    }

    /** C6: a session lost before the card page opens: it logs in again, then shows the card under its one slide. */
    @Test
    public void cardRechargeAfterLostSession() {
        main = enter(CUSTOMER, true).get();
        // Dropping every server session makes the next call fail, so the card screen must log in
        // again before it can load.
        server.sessions.clear();
        CardRechargeActivity card = recharge();
        assertEquals("8800001002", text(card, R.id.cardNumText));
        // The slide area holds a single child.
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.layout_circle_images)).getChildCount());
    }

    /**
     * Opens card recharge from Mine row `myLayout10`, using the `main` activity stored by the
     * calling test.
     */
    static CardRechargeActivity recharge() {
        click(main, R.id.menuLayout4);
        click(main, R.id.myLayout10);
        return opened(CardRechargeActivity.class);
    }
}
