/*
 * Shared steps for the cart, checkout and order tests, built on AppTestBase's login, waiting and
 * toast checks. addToCart, cartTab and checkout chain together: cartTab saves the MainActivity it
 * reaches in the static main field, and orders() later reads that field, so orders() must run
 * after cartTab. Dialog, list and screen helpers assert that each tap really reached a listener,
 * so a missing view or listener fails at the step where it happens. Most steps call settle()
 * afterwards so that the server answers are in before the test checks anything.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.activities.JieSuanActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.OrderHistoryActivity;
import com.callatro.jyoo.fragment.Fragment2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import shopserver.Data;

/** Steps of the cart, checkout and order tests (jobs C). */
abstract class BuyTestBase extends AppTestBase {

    /** Opens the goods detail as a list row does and adds its default quantity to the cart. */
    static GoodDetailActivity addToCart(String gdscode) {
        // The detail is built directly with the same gdscode extra that a list row sends.
        GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodDetailActivity.class).putExtra("EXTRA_STRING_ID", gdscode)).setup().get();
        // A filled goods name shows that the detail answer has arrived; tapping add earlier would
        // have no goods to add.
        waitFor("goods " + gdscode, () -> text(d, R.id.goodname).length() > 0);
        click(d, R.id.addcar_customer);
        toast("添加购物车成功");
        return d;
    }

    /** The main screen the last steps came back to. */
    static MainActivity main;

    /** From the goods detail's cart button to the cart tab, once the server's cart is shown. */
    static Fragment2 cartTab(GoodDetailActivity from) {
        click(from, R.id.imagebutton_new);
        // main is kept for later steps such as orders().
        main = next(MainActivity.class);
        click(main, R.id.menuLayout2);
        Fragment2 cart = (Fragment2) main.getSupportFragmentManager().findFragmentByTag("fragment2");
        // settle() lets the cart request return before the caller reads the fragment's rows.
        settle();
        return cart;
    }

    static void click(View parent, int id) {
        // performClick returns true only if a click listener was called, so a view without one
        // fails here.
        assertTrue(parent.findViewById(id).performClick());
    }

    /** Logs in, puts these goods in the cart from their detail screens and goes to checkout. */
    static JieSuanActivity checkout(String... gdscodes) {
        // d is the detail of the last code, and cartTab leaves from it; with no codes it stays
        // null and cartTab fails.
        login(CUSTOMER, PASSWORD);
        GoodDetailActivity d = null;
        for (String code : gdscodes) d = addToCart(code);
        Fragment2 cart = cartTab(d);
        click(cart.getView(), R.id.jiesuan);
        return opened(JieSuanActivity.class);
    }

    /**
     * An order left unpaid: picked up at store 0102, 144 points off and the rest by Alipay, which
     * the payment stand-in answers unpaid.
     */
    static JieSuanActivity unpaidOrder() {
        // The dept must be set before checkout so that the checkout screen loads with pickup at
        // 0102.
        server.user(CUSTOMER).dept = "0102";
        JieSuanActivity pay = checkout("100004");
        pay.findViewById(R.id.jfCheckBox).performClick();
        // Row 2 of the pay list is the Alipay mode.
        tapRow(pay.findViewById(R.id.payList), 2);
        click(pay, R.id.commit);
        password("666666");
        // This toast shows that the order was submitted but the payment did not go through.
        toast("支付失败, 原因: -1 # PAY_SERVICE_ABSENT # 本机没有支付服务，未付款");
        return pay;
    }

    /** Mine tab, order history row: the customer's orders, newest first. */
    static OrderHistoryActivity orders() {
        // The Mine tab and then its order history row; this uses the main saved by cartTab.
        click(main, R.id.menuLayout4);
        click(main, R.id.myLayout5);
        return opened(OrderHistoryActivity.class);
    }

    /** Types the card password into the dialog the pay screen asks with and confirms it. */
    static void password(String text) {
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.EditText_Pwd1)).setText(text);
        // The password typed above is only read when the positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The screen on top finished: the system hands its result to the screen that asked for it. */
    static void returned(Activity from, Activity to) {
        // returnTo takes the receiving screen first and the finished screen second, the reverse of
        // this method's parameters.
        returnTo(to, from);
        settle();
    }

    static Data.Order lastOrder() {
        // Orders are appended, so the newest is the last; with no orders, get(-1) throws.
        return server.data.orders.get(server.data.orders.size() - 1);
    }

    /** Back on this screen after the one above it finished: the system pauses and resumes it. */
    static void backTo(Activity a) {
        Instrumentation i = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pause then resume, in the order the system uses, so the screen's resume code runs again,
        // for example to reload.
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        settle();
    }

    /** The next screen the app started, once the calls it made on opening are answered. */
    static <T extends Activity> T opened(Class<T> type) {
        T a = next(type);
        // settle() lets the requests the new screen sends on creation return.
        settle();
        return a;
    }

    /** Opens a picker with this view, taps the row at this position and hands the pick back. */
    static void pick(Activity from, int id, Class<? extends Activity> picker, int listId, int position) {
        click(from, id);
        Activity p = opened(picker);
        tapRow(p.findViewById(listId), position);
        returned(p, from);
    }

    /** Pays what is left with the stored-value card (the second pay mode) and its password. */
    static void payByCard(Activity pay) {
        tapRow(pay.findViewById(R.id.payList), 1);
        click(pay, R.id.commit);
        password("666666");
        toast("提交成功");
    }

    /** The view of a list row (header rows count), after laying the list out tall enough. */
    static View row(AbsListView list, int position) {
        // An exact 480×8000 layout makes the list create child views for many rows; a row beyond
        // that height has no child, and the method returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        // Children are indexed from the first visible position, so the adapter position is
        // converted.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list inside a screen's pull-to-refresh view. */
    static AbsListView pullList(Activity a) {
        return (AbsListView) ((PullToRefreshBase<?>) a.findViewById(R.id.pullview)).getRefreshableView();
    }

    /** Taps a row as the user does: the list's item click. */
    static void tapRow(AbsListView list, int position) {
        // The item id comes from the adapter, as it does for a real tap.
        assertTrue(list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position)));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE/NEGATIVE) of the dialog shown last. */
    static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // This fails if the latest dialog is not an AlertDialog or is already closed, for example
        // after an earlier press.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(which).performClick();
    }
}
