/*
 * Catalogue tests: the category browser, search, adding from list rows, the goods detail for both
 * user types, and reviews. The search and detail helpers at the end chain a typed search into its
 * result list and then into the first result's detail, waiting for each answer. Every add to the
 * cart is checked against the server cart line as code, quantity and price. Changes made to server
 * data before login, such as a blanked class name, an extra evaluation, extra copies of goods or
 * injected faults, set up the case each test needs.
 */
package com.callatro.jyoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.CateGoodListActivity;
import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.activities.GoodListActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MorePingJiaActivity;
import com.callatro.jyoo.activities.SearchResultActivity;
import com.callatro.jyoo.activities.customer.CategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Data;

/** B5 category browser, B6 search, B7 add from a list row, B8 goods detail, B10 reviews. */
public class CatalogueTest extends GoodsTestBase {

    @Test
    public void categoryBrowserShowsSubclassesAsIconsOrTextAndOpensTheirGoods() {
        // Blanking class 4's name gives a row with no title, which is later recycled for a row
        // that has one.
        server.data.classes.get(4).classname = "";
        MainActivity main = login(CUSTOMER, PASSWORD);
        // Cell 3 of fragment_c's grid opens the category browser.
        tapItem((GridView) home(main).fragment_c.getView().findViewById(R.id.gridview), 3);
        CategoryActivity cat = next(CategoryActivity.class);
        ListView classes = (ListView) cat.findViewById(R.id.list);
        GridView icons = (GridView) cat.findViewById(R.id.gridview_top), texts = (GridView) cat.findViewById(R.id.gridview);
        // The first class's subclasses come as two icons, and the text grid stays empty.
        waitFor("the subclasses of 生鲜", () -> icons.getAdapter() != null && icons.getCount() == 2);
        assertEquals(5, classes.getCount());
        assertEquals(0, texts.getCount());
        // Row 4's untitled view is recycled for row 3, which must show its title again.
        View named = classes.getAdapter().getView(3, classes.getAdapter().getView(4, null, classes), classes);
        assertTrue(named.findViewById(R.id.title).getVisibility() == View.VISIBLE && "休闲食品".equals(text(named, R.id.title)));
        tapItem(classes, 1);
        // The class at position 1 has text-only subclasses, so the two grids swap.
        waitFor("the subclasses of 粮油", () -> texts.getCount() == 2 && icons.getCount() == 0);
        tapItem(texts, 0);
        CateGoodListActivity rice = next(CateGoodListActivity.class);
        assertEquals("大米", rice.getIntent().getStringExtra("NAME"));
        ListView goods = list(rice.findViewById(android.R.id.content));
        waitFor("the rice", () -> goods.getAdapter() != null);
        assertEquals("[东北大米5kg]", names(goods));

        type(cat, R.id.edit_search, "hsy");
        click(cat, R.id.title_right);
        // The search from the category screen passes the text as the CODE extra.
        assertEquals("hsy", next(SearchResultActivity.class).getIntent().getStringExtra("CODE"));
    }

    @Test
    public void searchResultsOpenTheDetailExceptLimitedGoods() {
        MainActivity main = login(CUSTOMER, PASSWORD);
        SearchResultActivity found = search(main, "油");
        ListView list = list(found.findViewById(android.R.id.content));
        waitFor("results", () -> list.getAdapter() != null);
        assertEquals("[花生油5L]", names(list));
        tapItem(list, 0);
        // The only hit for 油 is a limited item, and tapping it starts no detail.
        assertNull("limited goods open no detail", shadowOf(found).getNextStartedActivity());

        ListView water = list(search(main, "6901234500028").findViewById(android.R.id.content));
        waitFor("the water", () -> water.getAdapter() != null);
        tapItem(water, 0);
        // A barcode search finds the water, and its row opens the detail with the gdscode.
        assertEquals("100005", next(GoodDetailActivity.class).getIntent().getStringExtra("EXTRA_STRING_ID"));
        settle();
        // While the answer is slow the user backs out of the loading dialog; the next detail shows its own.
        synchronized (server) {
            tapItem(water, 0);
            next(GoodDetailActivity.class);
            Dialog cancelled = ShadowDialog.getLatestDialog();
            // Back on the loading dialog cancels it.
            cancelled.onBackPressed();
            tapItem(water, 0);
            next(GoodDetailActivity.class);
            // The new detail shows a loading dialog of its own rather than reusing the cancelled
            // one.
            assertTrue(ShadowDialog.getLatestDialog() != cancelled && ShadowDialog.getLatestDialog().isShowing());
        }

        // A search that finds nothing leaves the list empty.
        SearchResultActivity none = search(main, "不存在的商品");
        // The end of loading means the search answer is in, so an empty list is its real result.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(none.findViewById(android.R.id.content)).getCount());

        // Ten hits: the next page fails, is asked for again and comes back empty.
        copies("100002", 9);
        ListView ten = list(search(main, "香蕉").findViewById(android.R.id.content));
        waitFor("ten hits", () -> ten.getCount() == 10);
        // The next page fails once and is asked for again; the retry comes back empty, giving the
        // no-more-data toast.
        nextPageFailsOnce(ten, "getProductListByshortcode");
        toast("没有数据了");
    }

    @Test
    public void listRowsAddOneToTheCartAtTheListPriceByUserType() {
        MainActivity main = login(CUSTOMER, PASSWORD);
        // Cell 2 of fragment_c opens the specials.
        tapItem((GridView) home(main).fragment_c.getView().findViewById(R.id.gridview), 2);
        GoodListActivity special = next(GoodListActivity.class);
        ListView list = list(special.findViewById(android.R.id.content));
        waitFor("the specials", () -> list.getAdapter() != null);
        // Characters 1 to 7 skip the list's opening bracket and take the first name.
        assertEquals("可乐330ml", names(list).substring(1, 8));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("￥2.50", text(row, R.id.price));
        assertEquals("￥3.00", text(row, R.id.oldprice));
        row.findViewById(R.id.addCarButton).performClick();
        waitFor("the badge", () -> "1".equals(((TextView) special.findViewById(R.id.car_new)).getText().toString()));
        toast("添加购物车成功");
        Data.CartLine line = server.user(CUSTOMER).cart.get(0);
        // The line takes the 2.50 list price, not the 3.00 old price.
        assertEquals("100009 1.0 2.5", line.gdscode + " " + line.qty + " " + line.price);
    }

    @Test
    public void businessRowsShowCasePricesAndAddOneUnit() {
        MainActivity main = login(BUSINESS, PASSWORD);
        tapItem((GridView) home(main).fragment_b.getView().findViewById(R.id.gridview), 0);
        GoodListActivity recommended = next(GoodListActivity.class);
        ListView list = list(recommended.findViewById(android.R.id.content));
        waitFor("the recommended goods", () -> list.getAdapter() != null);
        assertEquals("[红烧牛肉面×12袋, 矿泉水550ml×24瓶, 纯牛奶250ml×12盒]", names(list));
        View row = list.getAdapter().getView(1, null, list);
        // A business row shows case pack, barcode, start quantity and the case and loose prices.
        assertEquals("件包装:24 条码:6901234500219 起批量：24 件批价:￥26.40 散批价:￥1.10", text(row, R.id.packing) + " "
                + text(row, R.id.tiaoma) + " " + text(row, R.id.startnum) + " " + text(row, R.id.jpprice) + " " + text(row, R.id.spprice));
        row.findViewById(R.id.addCarButton).performClick();
        waitFor("the badge", () -> "1".equals(((TextView) recommended.findViewById(R.id.car_new)).getText().toString()));
        Data.CartLine line = server.user(BUSINESS).cart.get(0);
        // From a list row the business adds one unit at the 1.10 loose price, not a case.
        assertEquals("200001 1.0 1.1", line.gdscode + " " + line.qty + " " + line.price);
    }

    @Test
    public void customerDetailShowsPricesStockAndAddsTheSteppedQuantity() {
        Data.Evaluation good = new Data.Evaluation();
        good.gdscode = "100004";
        good.etype = 1;
        // The added good review makes three in all, two of them good: 2/3 is 66.67%.
        server.data.evaluations.add(good);
        MainActivity main = login(CUSTOMER, PASSWORD);
        GoodDetailActivity detail = detail(search(main, "牛奶"));
        String s = screen(detail);
        for (String part : new String[]{"[纯牛奶250ml×12盒]", "[条码：6901234500011]", "[产地：内蒙古]", "[门店库存：50.0]",
                "[配送库存：300.0]", "[评价数：3]", "[好评率：66.67%]", "[售价：￥39.90]", "[￥45.00]", "[取消常购]"})
            assertTrue(part + " in " + s, s.contains(part));
        // Customers see no packing line.
        assertFalse(s.contains("包装："));
        assertTrue(detail.findViewById(R.id.adddown_1).isShown());
        // Only the customer stepper is shown; the case and loose ones are for businesses.
        assertFalse(detail.findViewById(R.id.adddown_2).isShown() || detail.findViewById(R.id.adddown_3).isShown());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Two images give two indicator dots.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_circle_images)).getChildCount());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<p>纯牛奶250ml×12盒</p>"));

        click(detail, R.id.cgButton);
        // Removing an always-buy item needs confirmation; adding it back below does not.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the always-buy removal", () -> "设为常购".equals(text(detail.getWindow().getDecorView(), R.id.cgButton)));
        assertFalse(server.user(CUSTOMER).alwaysBuy.contains("100004"));
        click(detail, R.id.cgButton);
        waitFor("the always-buy addition", () -> "取消常购".equals(text(detail.getWindow().getDecorView(), R.id.cgButton)));
        assertTrue(server.user(CUSTOMER).alwaysBuy.contains("100004"));

        detail.findViewById(R.id.adddown_1).findViewById(R.id.add).performClick();
        click(detail, R.id.addcar_customer);
        waitFor("the cart", () -> MyApplication.carNum == 1);
        Data.CartLine line = server.user(CUSTOMER).cart.get(0);
        // The stepper's add raises the default 1 to 2, at the 39.90 sale price.
        assertEquals("100004 2.0 39.9", line.gdscode + " " + line.qty + " " + line.price);

        click(detail, R.id.evalution);
        assertEquals("100004", next(MorePingJiaActivity.class).getIntent().getStringExtra("EXTRA_STRING_ID"));
    }

    @Test
    public void businessDetailShowsCasePricesAndAddsCasesPlusLooseUnits() {
        MainActivity main = login(BUSINESS, PASSWORD);
        GoodDetailActivity detail = detail(search(main, "kqsx"));
        String s = screen(detail);
        for (String part : new String[]{"[包装：24.0]", "[起批量：24]", "[散批价：1.10元]", "[件价：￥26.40]"})
            assertTrue(part + " in " + s, s.contains(part));
        // Businesses see no stock.
        assertFalse(s.contains("库存"));
        assertFalse(detail.findViewById(R.id.adddown_1).isShown());
        assertTrue(detail.findViewById(R.id.adddown_3).isShown());
        detail.findViewById(R.id.adddown_3).findViewById(R.id.add).performClick();
        click(detail, R.id.addcar_customer);
        waitFor("the cart", () -> MyApplication.carNum == 1);
        Data.CartLine line = server.user(BUSINESS).cart.get(0);
        // One loose unit on top of one 24-unit case makes 25.
        assertEquals("200001 25.0 1.1", line.gdscode + " " + line.qty + " " + line.price);
    }

    /** Add to cart on a detail whose answer failed adds nothing (and does not crash). */
    @Test
    public void addToCartWithoutTheDetail() {
        login(CUSTOMER, PASSWORD);
        // Status 500 makes the detail request fail.
        server.faults.put("getProductDetails", 500);
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("EXTRA_STRING_ID", "100004")).setup().get();
        settle();
        click(detail, R.id.addcar_customer);
        settle();
        // With no detail loaded, the add sends nothing.
        assertTrue(server.user(CUSTOMER).cart.isEmpty());
    }

    @Test
    public void reviewsFilterByKind() {
        GoodDetailActivity detail = detail(search(login(CUSTOMER, PASSWORD), "牛奶"));
        click(detail, R.id.evalution);
        MorePingJiaActivity reviews = next(MorePingJiaActivity.class);
        ListView list = list(reviews.findViewById(android.R.id.content));
        // Before the filter, 100004 shows two reviews.
        waitFor("all reviews", () -> list.getCount() == 2);
        assertTrue(screen(reviews).contains("[一般] [李四] [购买时间：2025-02-10 18:00:00] [2025-02-11 08:00:00] [中评]"));
        reviews.findViewById(R.id.good).performClick();
        // The good filter leaves one review, and the bad filter leaves none.
        waitFor("the good reviews", () -> list.getCount() == 1);
        assertTrue(screen(reviews).endsWith("[很新鲜，送货快] [张三] [购买时间：2025-03-10 18:00:00] [2025-03-11 08:00:00] [好评]"));
        reviews.findViewById(R.id.worse).performClick();
        waitFor("no bad reviews", () -> list.getCount() == 0);
    }

    static SearchResultActivity search(MainActivity main, String text) {
        // The search is typed on the main screen's own search field.
        type(main, R.id.edit_search, text);
        click(main, R.id.search_tv);
        return next(SearchResultActivity.class);
    }

    static GoodDetailActivity detail(SearchResultActivity found) {
        ListView list = list(found.findViewById(android.R.id.content));
        // The helper waits for the first answer before tapping the first result.
        waitFor("results", () -> list.getAdapter() != null);
        tapItem(list, 0);
        GoodDetailActivity detail = next(GoodDetailActivity.class);
        // A filled goods name shows that the detail answer has arrived.
        waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.goodname)).length() > 0);
        return detail;
    }
}
