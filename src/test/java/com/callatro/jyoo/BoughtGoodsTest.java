/*
 * Covers what a customer does with bought goods: reviewing an item from a purchase bill, setting
 * and cancelling always-buy items, and the number entry screen. The screen helpers opened,
 * pullList, row, main and click on a view come from BuyTestBase. The first two tests log in first
 * and end by reading the seeded server's records, while numberEntry only checks the result the
 * screen returns to its caller.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.AddDownActivity;
import com.callatro.jyoo.activities.AddEvalutionActivity;
import com.callatro.jyoo.activities.CancelAlwaysBuyActivity;
import com.callatro.jyoo.activities.ManageAlwaysBuyActivity;
import com.callatro.jyoo.activities.SetAlwaysBuyActivity;
import com.callatro.jyoo.activities.XiaoFeiDetailActivity;
import com.callatro.jyoo.activities.XiaoFeiListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Data;

public class BoughtGoodsTest extends BuyTestBase {

    /** C9: Mine tab, purchase records, the bill's detail rows: review a bought item. */
    @Test
    public void reviewBoughtItem() {
        // Assigned to the inherited main field, for the helpers that read it.
        main = login(CUSTOMER, PASSWORD);
        click(main, R.id.menuLayout4);
        click(main, R.id.myLayout4);
        XiaoFeiListActivity bills = opened(XiaoFeiListActivity.class);
        // The seeded bill SO0000000001 comes first, and its detail lists the seeded goods 100004.
        assertTrue(row(pullList(bills), 0).performClick());
        XiaoFeiDetailActivity bill = opened(XiaoFeiDetailActivity.class);
        click(row(bill.findViewById(R.id.list), 0), R.id.button);
        AddEvalutionActivity review = next(AddEvalutionActivity.class);
        assertEquals("纯牛奶250ml×12盒", text(review, R.id.name));
        type(review, R.id.edit, "送货快");
        // The expected etype of 2 follows from choosing this option.
        review.findViewById(R.id.zhongping).performClick();
        click(review, R.id.ok);
        toast("评价成功");
        Data.Evaluation e = server.data.evaluations.get(server.data.evaluations.size() - 1);
        // The server stores the review under the logged-in customer's name, which the form never
        // asks for.
        assertEquals("100004 SO0000000001 2 送货快 张三", e.gdscode + " " + e.flowno + " " + e.etype + " " + e.content + " " + e.username);
    }

    /** C10: always-buy management: set a bought item, then cancel the items left checked. */
    @Test
    public void alwaysBuy() {
        login(CUSTOMER, PASSWORD);
        // Built directly rather than reached through the menus, since login has already set up the
        // session it needs.
        click(Robolectric.buildActivity(ManageAlwaysBuyActivity.class).setup().get(), R.id.setLayout);
        SetAlwaysBuyActivity set = opened(SetAlwaysBuyActivity.class);
        // Row 1 holds 100008; the server list then gains it, next to its seeded items.
        row(pullList(set), 1).findViewById(R.id.checkBox).performClick();
        click(set, R.id.add);
        toast("添加常购品成功");
        // List.copyOf keeps the server collection's order, so the order of additions is checked
        // too.
        assertEquals(List.of("100004", "100008", "100009"), List.copyOf(server.user(CUSTOMER).alwaysBuy));

        click(Robolectric.buildActivity(ManageAlwaysBuyActivity.class).setup().get(), R.id.cancelLayout);
        CancelAlwaysBuyActivity cancel = opened(CancelAlwaysBuyActivity.class);
        AbsListView grid = pullList(cancel);
        assertEquals(3, grid.getCount());
        // Tapping row 0 unchecks 100004, and the two items left checked are cancelled, so only
        // 100004 remains.
        row(grid, 0).findViewById(R.id.checkBox).performClick();
        click(cancel, R.id.add);
        toast("取消常购品成功");
        assertEquals(List.of("100004"), List.copyOf(server.user(CUSTOMER).alwaysBuy));
    }

    /** C11: the number entry returns the stepped or typed number to its caller. */
    @Test
    public void numberEntry() {
        // Starts the entry at 2, passed as a float extra.
        AddDownActivity entry = Robolectric.buildActivity(AddDownActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddDownActivity.class).putExtra("EXTRA_ADDDOWN", 2f)).setup().get();
        // The stepper's buttons sit inside the edit view, so they are found through it rather than
        // the activity.
        click(entry.findViewById(R.id.edit), R.id.add);
        assertEquals("3", text(entry, R.id.num));
        click(entry.findViewById(R.id.edit), R.id.num);
        Dialog typed = ShadowDialog.getLatestDialog();
        ((TextView) typed.findViewById(R.id.edit).findViewById(R.id.num)).setText("7.5");
        // The dialog's ok writes the typed number back to the entry, and the entry's own ok then
        // returns it.
        assertTrue(typed.findViewById(R.id.ok).performClick());
        click(entry, R.id.ok);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // The delta is 0 because 7.5 is exact in a float.
        assertEquals(7.5f, shadowOf(entry).getResultIntent().getFloatExtra("EXTRA_ID", 0), 0);
    }
}
