/*
 * Cart tests for customers and businesses, driven through BuyTestBase's steps. Goods go into the
 * server cart from detail screens or a scan, and the cart tab's rows, steppers and number dialog
 * change them. Each change is checked against the server's cart lines, the total and discount
 * text, and the tab badge. The business flow submits an order with a note and checks the stored
 * order, and the bag flow clears the server sessions to force a login again before the bags are
 * sent.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.JieSuanActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.SaomaResultActivity;
import com.callatro.jyoo.activities.customer.ShopBagActivity;
import com.callatro.jyoo.fragment.Fragment2;
import com.callatro.jyoo.networks.data.GoodDetailsBarcode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Data;

/**
 * Cart tests; row positions in the cart list start at 1 because position 0 is a header row.
 */
public class CartTest extends BuyTestBase {

    /** C1: the customer's cart tab: lines, quantity, edit mode, select all, delete, totals, badge. */
    @Test
    public void customerCart() {
        login(CUSTOMER, PASSWORD);
        addToCart("100004");
        Fragment2 cart = cartTab(addToCart("100005"));
        View v = cart.getView();
        ListView list = v.findViewById(R.id.list);
        TextView amount = v.findViewById(R.id.amountText);
        // The two lines, 100004 and 100005, one of each, total 41.40 with 5.60 off.
        assertEquals("合计金额:41.40元，优惠:5.60元", amount.getText().toString());
        assertEquals("2", badge(cart));
        tapRow(list, 0); // the header row opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());

        click(v, R.id.editText);
        // Position 2 is the second line, 100005; its add raises that line to quantity 2.
        click(row(list, 2).findViewById(R.id.adddown_1), R.id.add);
        Data.User u = server.user(CUSTOMER);
        settle();
        // u is the server's live record, so it holds the change that arrives during settle().
        assertEquals(2, u.cart.get(1).qty, 0);
        // One more 100005 adds 1.50 to the total (41.40 to 42.90) and 0.50 to the discount (5.60
        // to 6.10).
        assertEquals("合计金额:42.90元，优惠:6.10元", amount.getText().toString());

        click(v, R.id.selectAll);
        // Unchecking row 1 after select all keeps 100004, so only 100005 is deleted.
        row(list, 1).findViewById(R.id.checkBox).performClick();
        click(v, R.id.deleteText);
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, u.cart.size());
        assertEquals("100004", u.cart.get(0).gdscode);
        assertEquals("1", badge(cart));

        // After the delete, both edit buttons show their normal labels again.
        assertEquals("全选 删除", text(v, R.id.selectAll) + " " + text(v, R.id.deleteText));
        click(v, R.id.selectAll);
        click(v, R.id.deleteText);
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(u.cart.isEmpty());
        // An empty cart hides the list and the total.
        assertFalse(list.isShown() || amount.isShown());
    }

    /** C2: the business cart in cases and loose units, submitted with a note and no payment. */
    @Test
    public void businessOrder() {
        login(BUSINESS, PASSWORD);
        Fragment2 cart = cartTab(addToCart("200001"));
        View v = cart.getView();
        ListView list = v.findViewById(R.id.list);
        click(v, R.id.editText);
        // adddown_2 is the loose-unit stepper: one 24-unit case plus one loose unit makes 25
        // units, at 1.10 each 27.50.
        click(row(list, 1).findViewById(R.id.adddown_2), R.id.add);
        settle();
        Data.User u = server.user(BUSINESS);
        assertEquals(25, u.cart.get(0).qty, 0);
        assertEquals("合计金额:27.50元", ((TextView) v.findViewById(R.id.amountText)).getText().toString());
        // Select all redraws the rows with the changed count; a loose count typed as 2.5 counts as 0.
        click(v, R.id.selectAll);
        // The loose stepper shows 1, the single unit added above.
        assertEquals("1", text(row(list, 1).findViewById(R.id.adddown_2), R.id.num));
        click(row(list, 1).findViewById(R.id.adddown_2), R.id.num);
        typed("2.5");
        settle();
        // A typed 2.5 counts as 0 loose units, so the line drops back to one case of 24.
        assertEquals(24, u.cart.get(0).qty, 0);
        click(row(list, 1).findViewById(R.id.adddown_2), R.id.add);
        settle();

        // Leaving edit mode shows the row's count as x25 again.
        click(v, R.id.editText);
        settle();
        assertEquals("x25", ((TextView) row(list, 1).findViewById(R.id.count)).getText().toString());
        assertEquals("提交订单", ((TextView) v.findViewById(R.id.jiesuan)).getText().toString());
        click(v, R.id.jiesuan);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("下午送到");
        press(DialogInterface.BUTTON_POSITIVE);
        toast("提交成功");
        Data.Order o = server.data.orders.get(server.data.orders.size() - 1);
        assertEquals("下午送到", o.comment);
        // 1001 is the BUSINESS user's number, and paystate 0 means the order is submitted unpaid.
        assertEquals(1001, o.user);
        assertEquals(0, o.paystate);
        assertEquals(27.5, o.due(), 0.001);
        assertTrue(u.cart.isEmpty());
    }

    /** A row redrawn for an undiscounted line shows no original price; a cleared typed quantity takes the line out. */
    @Test
    public void customerCartRowsAndTypedQuantity() {
        login(CUSTOMER, PASSWORD);
        addToCart("100004");
        Fragment2 cart = cartTab(addToCart("100008"));
        ListView list = cart.getView().findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // Row 1's view is passed back as the recycled view for row 2, so the check shows that
        // redrawing clears what row 1 set.
        View recycled = rows.getView(2, rows.getView(1, null, list), list);
        assertEquals("红烧牛肉面", text(recycled, R.id.title));
        assertFalse(recycled.findViewById(R.id.orignalprice).getVisibility() == View.VISIBLE);

        click(cart.getView(), R.id.editText);
        click(row(list, 2).findViewById(R.id.adddown_1), R.id.num);
        // An empty quantity removes the 100008 line, leaving only 100004.
        typed("");
        settle();
        assertEquals("100004", server.user(CUSTOMER).cart.get(0).gdscode);
        assertEquals(1, server.user(CUSTOMER).cart.size());
    }

    /** Types into the number dialog a stepper opened and confirms it. */
    static void typed(String number) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit).findViewById(R.id.num)).setText(number);
        assertTrue(d.findViewById(R.id.ok).performClick());
    }

    /**
     * C3: a scanned line sends the customer through the shopping bags to checkout. The session
     * lapses before the bags are sent: the app logs in again and sends the chosen bags.
     */
    @Test
    public void bagsBeforeCheckout() throws Exception {
        MainActivity main = enter(CUSTOMER, true).get();
        // The scan result is built directly as the scanner would hand it over, so no camera is
        // involved.
        GoodDetailsBarcode.GoodDetailsBarcodeResponse water = new GoodDetailsBarcode.GoodDetailsBarcodeResponse();
        water.gdscode = "100005";
        water.Name = "矿泉水550ml";
        water.preferential = 1.5f;
        water.deptstock = 300;
        water.inputbarcode = "6901234500028";
        SaomaResultActivity scan = Robolectric.buildActivity(SaomaResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SaomaResultActivity.class).putExtra("goods", water)).setup().get();
        click(scan, R.id.okButton);
        toast("添加购物车成功");
        // Coming back to main resumes it, so the cart tab shows the scanned line.
        backTo(main);
        click(main, R.id.menuLayout2);
        click(main, R.id.jiesuan);

        ShopBagActivity bags = opened(ShopBagActivity.class);
        View bag = row(bags.findViewById(R.id.list), 0);
        bag.findViewById(R.id.checkBox).performClick();
        // The bag's stepper raises it from 1 to 2.
        click(bag.findViewById(R.id.adddown), R.id.add);
        server.sessions.clear(); // the sessions time out
        // With no session, sending the bags must log in again; reaching JieSuanActivity shows that
        // it did.
        click(bags, R.id.jiesuan);
        next(JieSuanActivity.class);
        Data.User u = server.user(CUSTOMER);
        // scanned 1 marks the line that came from the scan.
        assertEquals(1, u.cart.get(0).scanned);
        // The chosen bag, 100010, is added as the second line with quantity 2.
        assertEquals("100010", u.cart.get(1).gdscode);
        assertEquals(2, u.cart.get(1).qty, 0);
    }

    static String badge(Fragment2 cart) {
        // The badge is the second child of the tab icon's parent.
        ViewGroup tab = (ViewGroup) cart.getActivity().findViewById(R.id.tab2_Image).getParent();
        View b = tab.getChildAt(1);
        // A hidden badge reads as an empty string, not as its stale text.
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }
}
