/*
 * Drives the business user's direct-entry screen end to end, from the home grid into
 * DirectInputActivity, and checks what the screen and the server's user record show. A search with
 * several hits goes through SearchResultActivity2, whose picked result the test must hand back
 * itself. A search with exactly one hit fills the detail in place. The always-buy button and the
 * case and loose steppers are then checked against the server's alwaysBuy list and cart.
 */
package com.callatro.jyoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.business.DirectInputActivity;
import com.callatro.jyoo.activities.business.SearchResultActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Data;

/** B11 business direct entry. */
public class BusinessEntryTest extends GoodsTestBase {

    @Test
    public void directEntryPicksFromSeveralHitsShowsOneInlineAndAddsCasesAndAlwaysBuy() {
        MainActivity main = login(BUSINESS, PASSWORD);
        // Cell 5 of fragment_b's grid is the entry point to direct entry.
        tapItem((GridView) home(main).fragment_b.getView().findViewById(R.id.gridview), 5);
        DirectInputActivity entry = next(DirectInputActivity.class);
        // Before any hit, the detail block and the bottom bar stay hidden.
        assertFalse(entry.findViewById(R.id.goodDetailLayout).isShown() || entry.findViewById(R.id.bottom).isShown());
        click(entry, R.id.dingwei);
        toast("请至少输入一个搜索条件");
        type(entry, R.id.keywordEdit, "不存在");
        click(entry, R.id.dingwei);
        toast("未找到记录");

        // The keyword is cleared first so that the short code is the only search condition.
        type(entry, R.id.keywordEdit, "");
        type(entry, R.id.jianmaEdit, "x");
        click(entry, R.id.dingwei);
        SearchResultActivity2 several = next(SearchResultActivity2.class);
        ListView list = list(several.findViewById(android.R.id.content));
        // The hit list loads asynchronously, so the test polls until all four rows are there.
        waitFor("the hits", () -> list.getCount() == 4);
        assertEquals("[红烧牛肉面×12袋, 矿泉水550ml×24瓶, 可乐330ml×24罐, 花生油5L×4桶]", names(list));
        tapItem(list, 1);
        assertTrue(several.isFinishing());
        // The picker only sets a result and finishes, so its result is delivered to the entry
        // screen by hand.
        shadowOf(entry).receiveResult(several.getIntent(), shadowOf(several).getResultCode(), shadowOf(several).getResultIntent());
        String s = screen(entry);
        assertTrue(s, s.contains("[矿泉水550ml×24瓶] [件包装:24] [起批量：24] [件批价:￥26.40] [散批价:￥1.10]"));
        // 200001 already starts in this user's always-buy list, so the button offers removal.
        assertTrue(s.contains("[取消常购]"));

        click(entry, R.id.cgButton);
        // Removal asks for confirmation; the negative button must close the dialog without
        // changing anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse("a dialog left open", ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        click(entry, R.id.cgButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> screen(entry).contains("[设为常购]"));
        assertFalse(server.user(BUSINESS).alwaysBuy.contains("200001"));
        View loose = entry.findViewById(R.id.adddown_3);
        loose.findViewById(R.id.add).performClick();
        // Add, down and add again leaves exactly one loose unit.
        loose.findViewById(R.id.down).performClick(); // back to 0 loose units
        loose.findViewById(R.id.add).performClick();
        click(entry, R.id.addcar_customer);
        waitFor("the cart", () -> MyApplication.carNum == 1);
        Data.CartLine line = server.user(BUSINESS).cart.get(0);
        // The cart quantity is counted in units: one 24-unit case plus one loose unit makes 25,
        // priced at the 1.10 loose price.
        assertEquals("200001 25.0 1.1", line.gdscode + " " + line.qty + " " + line.price);

        type(entry, R.id.tiaomaEdit, "6901234500240");
        click(entry, R.id.dingwei);
        waitFor("the one hit inline", () -> screen(entry).contains("[花生油5L×4桶]"));
        // A single barcode hit is shown in place, so no result picker is started.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(screen(entry).contains("[件批价:￥232] [散批价:￥58]"));
        // 200004 is not yet an always-buy item, so the tap adds it at once with no confirmation
        // dialog.
        click(entry, R.id.cgButton);
        waitFor("the addition", () -> screen(entry).contains("[取消常购]"));
        assertTrue(server.user(BUSINESS).alwaysBuy.contains("200004"));
    }

    @Test
    public void severalHitsPageToTheirEnd() {
        // Nine copies of 200003 make ten hits for the keyword, enough to fill the first page.
        copies("200003", 9);
        MainActivity main = login(BUSINESS, PASSWORD);
        tapItem((GridView) home(main).fragment_b.getView().findViewById(R.id.gridview), 5);
        DirectInputActivity entry = next(DirectInputActivity.class);
        type(entry, R.id.keywordEdit, "×12袋");
        click(entry, R.id.dingwei);
        ListView list = list(next(SearchResultActivity2.class).findViewById(android.R.id.content));
        waitFor("ten hits", () -> list.getCount() == 10);
        // Scrolling to the last row asks for the next page, which comes back empty.
        list.setSelection(9);
        toast("没有数据了");
    }
}
