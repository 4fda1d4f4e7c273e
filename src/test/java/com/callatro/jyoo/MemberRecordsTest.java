/*
 * Drives the member record screens one by one. Each test first changes the seed data on `server`,
 * then logs the customer in. It reaches the screen through the `mine` or `homeTile` helpers of
 * `MemberScreens` and takes the activity that opens with `next`. It reads what the screen shows
 * only after `shows` has waited for a piece of loaded text. `addOrder` and `daysAgo` build extra
 * dated orders for the paging and date-filter test. `list` digs the plain `ListView` out of the
 * pull-to-refresh wrapper.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.callatro.jyoo.activities.CouponActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MyCardActivity;
import com.callatro.jyoo.activities.MyScoreActivity;
import com.callatro.jyoo.activities.NoticeDetailActivity;
import com.callatro.jyoo.activities.NoticeListActivity;
import com.callatro.jyoo.activities.XiaoFeiDetailActivity;
import com.callatro.jyoo.activities.XiaoFeiListActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import shopserver.Data;

/** D4-D8: card ledger, coupons, points, purchase records with bill detail, notices. */
public class MemberRecordsTest extends MemberScreens {

    /** D4: Mine, my card: card number, balance and the ledger of the last 60 days. */
    @Test
    public void myCardBalanceAndHistory() {
        // Puts a top-up 61 days old at the head of the card log. The expected text lists only the
        // 消费 and 充值 rows, so the screen must leave this entry out of its 60-day window.
        Data.Ledger old = new Data.Ledger();
        old.time = daysAgo(61);
        old.type = "旧充值";
        server.user(CUSTOMER).cardLog.add(0, old);
        mine(login(CUSTOMER, PASSWORD), R.id.myLayout2);
        // The wait ends only once the balance text "[155.1]" is on screen, which marks the card
        // data as loaded.
        String s = shows(next(MyCardActivity.class), "[155.1]");
        // Ledger times follow the clock, so they are matched as any run of digits, dashes, colons
        // and spaces. The amounts are fixed: 200.00 − 44.90 = 155.10.
        assertTrue(s, s.matches("MyCardActivity: \\[我的卡值] \\[消费] \\[-44.90] \\[[-: \\d]+] \\[余额：155.10] "
                + "\\[充值] \\[200.00] \\[[-: \\d]+] \\[余额：200.00] \\[8800001002] \\[155.1]"));
    }

    /** D5: Mine, coupons: the unused ones in date; a used and an expired one are left out. */
    @Test
    public void myCoupons() {
        // Marks the first seeded coupon as used by the seeded order, so only the two coupons in
        // the expected text may appear.
        server.data.coupons.get(0).used = "SO0000000001";
        mine(login(CUSTOMER, PASSWORD), R.id.myLayout1);
        assertEquals("CouponActivity: [优惠券] [￥15.00] [满100减15元] [满100.00元可用] [有效期至：2030-12-31]"
                + " [￥2.00] [无门槛2元] [满0.00元可用] [有效期至：2030-12-31]", shows(next(CouponActivity.class), "无门槛"));
    }

    /** D6: Mine, points: the balance and the changes. */
    @Test
    public void myPoints() {
        mine(login(CUSTOMER, PASSWORD), R.id.myLayout3);
        String s = shows(next(MyScoreActivity.class), "消费积分");
        assertTrue(s, s.matches("MyScoreActivity: \\[我的积分] \\[消费积分] \\[44] \\[144] \\[[-: \\d]+] "
                + "\\[注册赠送] \\[100] \\[100] \\[[-: \\d]+] \\[144]"));
    }

    /** D7: home tile "purchase records", then a record's bill with its lines and points. */
    @Test
    public void purchaseRecordAndBill() {
        MainActivity main = login(CUSTOMER, PASSWORD);
        // Position 10 of the customer home grid is the purchase-records tile.
        homeTile(main, 10);
        XiaoFeiListActivity records = next(XiaoFeiListActivity.class);
        // Only the tail is checked, because the row text begins with a time that changes from run
        // to run.
        assertTrue(shows(records, "迎泽店").endsWith("[迎泽店] [2种商品] [￥44.9] [44分]"));
        row(list(records), 0).performClick();
        XiaoFeiDetailActivity bill = next(XiaoFeiDetailActivity.class);
        String s = shows(bill, "流水号");
        // The expected time is taken from the seeded order itself, so the check does not depend on
        // the clock.
        assertEquals("XiaoFeiDetailActivity: [账单详情] [纯牛奶250ml×12盒] [x1] [￥39.9] [已积分] [￥45.0] [评价] [迎泽店]"
                + " [流水号：SO0000000001] [时间：" + server.data.orders.get(0).time + "]", s);
        // Row 1 is the bill's second goods line. Its leading space comes from how `visibleText`
        // joins the pieces of text.
        assertEquals(" [可乐330ml] [x2] [￥5.0] [已积分] [￥6.0] [评价]", rowText((ListView) bill.findViewById(R.id.list), 1));
    }

    /** D7: the next page comes when the last row shows, again after it failed; a picked start date reloads from page 1. */
    @Test
    public void purchaseRecordsPageAndStartDate() {
        // Eleven orders 10 to 20 days old plus one 90 days old. With the seeded order, 12 fall in
        // the default window and the 90-day one does not.
        for (int d = 10; d < 21; d++) addOrder(d);
        addOrder(90);
        MainActivity main = login(CUSTOMER, PASSWORD);
        mine(main, R.id.myLayout4);
        XiaoFeiListActivity records = next(XiaoFeiListActivity.class);
        ListView list = list(records);
        // A first page holds 10 rows.
        waitFor("first page", () -> list.getCount() == 10);
        // Makes the listing call answer HTTP 500, so the page-2 request that the last row triggers
        // fails with the toast below.
        server.faults.put("listMemberConsum", 500);
        row(list, 9);
        toast("数据获取失败");
        server.faults.clear();
        // The list is scrolled back to the top first so that reaching row 9 again counts as a new
        // scroll to the end.
        row(list, 0);
        row(list, 9); // the failed page is asked for again
        // Page 2 adds the remaining two orders: 10 + 2 = 12.
        waitFor("second page", () -> list.getCount() == 12);

        click(records, R.id.title_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A start date 100 days back takes in the 90-day order, so the full list grows to 13 rows.
        LocalDateTime from = LocalDateTime.now().minusDays(100);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting only for the count to leave 12, then asserting 10, shows that the list restarted
        // at page 1 instead of adding rows.
        waitFor("reloaded", () -> list.getCount() != 12);
        assertEquals(10, list.getCount());
        row(list, 9);
        waitFor("second page from the picked date", () -> list.getCount() == 13);
        // The last row must be the 90-day order, because `addOrder` appended it last.
        assertTrue(rowText(list, 12).contains(server.data.orders.get(server.data.orders.size() - 1).time));

        click(records, R.id.title_right);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A start date three days back; the test expects no order in that range.
        from = LocalDateTime.now().minusDays(3);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("no purchases since", () -> list.getCount() == 0);
    }

    /** D8: home tile "notices", newest first, and a notice's text. */
    @Test
    public void noticesAndDetail() {
        homeTile(login(CUSTOMER, PASSWORD), 4);
        NoticeListActivity notices = next(NoticeListActivity.class);
        // Notices are listed newest first: 03-05 before 03-01.
        assertEquals("NoticeListActivity: [公告通知] [扫码购上线] [2025-03-05 08:00:00] [营业时间调整] [2025-03-01 08:00:00]",
                shows(notices, "营业时间调整"));
        ListView list = (ListView) notices.findViewById(R.id.list);
        // Clicks row 1 through the list's item listener, passing the row view with position 1 and
        // id 1.
        list.performItemClick(row(list, 1), 1, 1);
        NoticeDetailActivity notice = next(NoticeDetailActivity.class);
        assertEquals("NoticeDetailActivity: [详情] [营业时间调整] [2025-03-01 08:00:00]", shows(notice, "营业时间调整"));
        // The notice body is handed to the `WebView` through `loadDataWithBaseURL`, so the HTML is
        // read back from the shadow.
        String html = shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>即日起迎泽店营业时间调整为8:00—22:00。</p>"));
    }

    /**
     * The records screen wraps its list in a `PullToRefreshListView`; the scrollable `ListView`
     * inside is what takes the rows.
     */
    static ListView list(XiaoFeiListActivity records) {
        return ((PullToRefreshListView) records.findViewById(R.id.pullview)).getRefreshableView();
    }

    /**
     * Formats a time the given number of days before now as "yyyy-MM-dd HH:mm:ss", the form the
     * tests compare with the screen.
     */
    static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Another paid order like the seeded one, placed days ago. */
    static void addOrder(int days) {
        // A round trip through Gson gives a separate copy of the seeded order. Setting its number
        // and time then leaves the seeded order unchanged.
        Gson gson = new Gson();
        Data.Order o = gson.fromJson(gson.toJson(server.data.orders.get(0)), Data.Order.class);
        // Numbers follow the count, zero-padded to ten digits. With one order already present the
        // copy becomes "SO0000000002".
        o.ordernum = String.format("SO%010d", server.data.orders.size() + 1);
        o.time = daysAgo(days);
        server.data.orders.add(o);
    }
}
