/*
 * Covers the home tab, the store switch, hot categories and the goods lists reached from the home
 * grid, all against the in-process shop server. Tests start by seeding server data, log in through
 * `enter` or `login`, and then wait on views, because loads finish asynchronously. Results from
 * other screens are handed back by hand with `receiveResult` or `callActivityOnNewIntent`.
 * `bannerThreads` counts banner threads so the test can check that the banner stops along with the
 * home view.
 */
package com.callatro.jyoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.callatro.jyoo.activities.CateGoodListActivity;
import com.callatro.jyoo.activities.GoodListActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.SearchResultActivity;
import com.callatro.jyoo.activities.customer.MenDianSelectActivity;
import com.callatro.jyoo.fragment.Fragment1;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.networks.data.ListHot;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import shopserver.Data;

/** B1 home, B2 store switch, B3 hot categories, B4 goods lists of the home grid. */
public class HomeTest extends GoodsTestBase {

    @Test
    public void homeShowsBannersShopNameAndSearches() {
        ActivityController<MainActivity> c = enter(CUSTOMER, false);
        MainActivity main = c.get();
        Fragment1 home = home(main);
        ViewGroup dots = (ViewGroup) home.getView().findViewById(R.id.layout_circle_images);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // Both the dot row and the pager must reach two entries, because they are filled from the
        // same banner load.
        waitFor("two home slides", () -> dots.getChildCount() == 2 && pager.getAdapter().getCount() == 2);
        assertTrue(screen(main).contains("[迎泽店]"));
        assertEquals(R.drawable.dot_select, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // The selected dot follows the pager: after the automatic page turn, dot 1 shows selected
        // and dot 0 default.
        waitFor("the banner to page on after 3 s", () -> pager.getCurrentItem() == 1);
        assertEquals(R.drawable.dot_select, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_default, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        click(main, R.id.search_tv);
        // An empty search box is refused with a toast and no search screen opens.
        toast("请输入搜索内容");
        type(main, R.id.edit_search, "牛奶");
        click(main, R.id.search_tv);
        SearchResultActivity byName = next(SearchResultActivity.class);
        assertEquals("牛奶", byName.getIntent().getStringExtra("NAME"));
        waitFor("goods named 牛奶", () -> screen(byName).contains("[纯牛奶250ml×12盒]"));
        // "KQS" is passed under the "CODE" extra rather than "NAME", and it finds the goods whose
        // short code is "kqs".
        type(main, R.id.edit_search, "KQS");
        click(main, R.id.search_tv);
        SearchResultActivity byCode = next(SearchResultActivity.class);
        assertEquals("KQS", byCode.getIntent().getStringExtra("CODE"));
        waitFor("goods of short code kqs", () -> screen(byCode).contains("[矿泉水550ml]"));

        // The banner threads are counted while home is running; after destroy the count has to
        // fall below that number, not reach zero, because other tests may leave threads running.
        long running = bannerThreads();
        c.pause().stop().destroy();
        waitFor("the banner to stop with the home view", () -> bannerThreads() < running);
    }

    static long bannerThreads() {
        // A thread counts when any frame of its stack belongs to `Fragment1$BannerRun`, so both
        // running and sleeping banner loops are found.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().endsWith("Fragment1$BannerRun"))).count();
    }

    @Test
    public void customerSwitchesStoreWhenTheCartIsEmpty() {
        // Logged in with the password kept, which the re-login after the switch uses.
        MainActivity main = enter(CUSTOMER, true).get();
        click(main, R.id.qiehuan);
        MenDianSelectActivity select = next(MenDianSelectActivity.class);
        ListView stores = (ListView) select.findViewById(R.id.list);
        waitFor("stores", () -> stores.getAdapter() != null);
        // Nearest first: the stand-in's position is store 0101's.
        assertEquals("迎泽店", ((ListDeptInfo.DeptInfo) stores.getItemAtPosition(0)).deptname);
        // Tapping row 2 makes the server switch the user to store 0103, and the select screen then
        // closes.
        tapItem(stores, 2);
        waitFor("the switch", select::isFinishing);
        assertEquals("0103", server.user(CUSTOMER).dept);
        // The select screen's result code and intent are passed to main by hand. Main then shows
        // the new store's name and logs in again under 0103.
        shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(screen(main).contains("[并州店]"));
        waitFor("the new login", () -> "0103".equals(MyApplication.getInstance().getDeptCode()));
    }

    @Test
    public void storeSwitchIsRefusedWhileTheCartHasGoods() {
        inCart("100005", 1);
        MainActivity main = login(CUSTOMER, PASSWORD);
        // The cart count has to be loaded before the tap, since the refusal depends on it being 1.
        waitFor("the cart count", () -> MyApplication.carNum == 1);
        click(main, R.id.qiehuan);
        toast("请先清理购物车再切换！");
        waitFor("a while", () -> true);
        // No screen was started and the store stays 0101, so the refusal blocks the switch and not
        // just the screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("0101", server.user(CUSTOMER).dept);
    }

    @Test
    public void hotCategoriesPageOnPullUpAndOpenTheirGoods() {
        // 24 extra hot categories fill page 1 exactly, and the seeded ones spill onto page 2.
        for (int i = 0; i < 24; i++) {
            Data.Hot h = new Data.Hot();
            h.id = 100 + i;
            h.name = "热门" + i;
            server.data.hots.add(h);
        }
        Fragment1 home = home(login(CUSTOMER, PASSWORD));
        GridView grid = (GridView) home.getView().findViewById(R.id.gridview1);
        waitFor("page 1 of the hot categories", () -> grid.getCount() == 24);
        // Until `faults` is cleared, the server answers this call with HTTP 500, so the first
        // pull-up fails.
        server.faults.put("listHotCategory", 500);
        pullUp(home.mPullRefreshScrollView);
        settle();
        server.faults.clear();
        pullUp(home.mPullRefreshScrollView); // the failed page is asked for again
        // After the failed pull, the next pull asks for the same page again. The count reaches 27,
        // and the last item, at index 26, is 热门23.
        waitFor("page 2 added", () -> grid.getCount() == 27);
        assertEquals("热门23", ((ListHot.ListHotResponse) grid.getItemAtPosition(26)).storecategoryname);
        pullUp(home.mPullRefreshScrollView);
        // A third pull finds no further page and only shows a toast.
        toast("没有数据了");

        tapItem(grid, 1);
        CateGoodListActivity goods = next(CateGoodListActivity.class);
        // Tile 1 opens its category's goods, passing its id 2 under "ID".
        assertEquals(2, goods.getIntent().getIntExtra("ID", 0));
        ListView list = list(goods.findViewById(android.R.id.content));
        waitFor("the goods of 饮品特惠", () -> list.getAdapter() != null);
        assertEquals("[矿泉水550ml, 可乐330ml, 纯牛奶250ml×12盒]", names(list));
    }

    @Test
    public void homeGridListsPageAndReturnToTheTabs() {
        // Six copies plus the seeded specials make 11 goods, so page 1 holds 10 and page 2 holds
        // 1.
        copies("100009", 6);
        MainActivity main = login(CUSTOMER, PASSWORD);
        GridView tiles = (GridView) home(main).fragment_c.getView().findViewById(R.id.gridview);
        tapItem(tiles, 2);
        GoodListActivity special = next(GoodListActivity.class);
        assertEquals(1, special.getIntent().getIntExtra("ID", 0));
        ListView list = list(special.findViewById(android.R.id.content));
        waitFor("page 1", () -> list.getCount() == 10);
        // Selecting row 9, the last one loaded, triggers the load of the next page.
        list.setSelection(9);
        waitFor("page 2", () -> list.getCount() == 11);
        assertTrue(names(list).endsWith("纯牛奶250ml×12盒]"));

        type(special, R.id.edit_search, "");
        click(special, R.id.title_right);
        toast("请输入关键字");
        type(special, R.id.edit_search, "可乐");
        click(special, R.id.title_right);
        assertEquals("可乐", next(SearchResultActivity.class).getIntent().getStringExtra("NAME"));

        // The cart button closes the list and starts main again. That intent is passed to
        // `onNewIntent`, and main then hides home and shows the cart tab.
        click(special, R.id.car_container);
        assertTrue(special.isFinishing());
        Intent back = shadowOf(special).getNextStartedActivity();
        new android.app.Instrumentation().callActivityOnNewIntent(main, back);
        waitFor("the cart tab", () -> home(main).isHidden()
                && !main.getSupportFragmentManager().findFragmentByTag("fragment2").isHidden());

        // Member specials at the member price (pricelevel 2), always-buy from the user's set.
        tapItem(tiles, 0);
        ListView member = list(next(GoodListActivity.class).findViewById(android.R.id.content));
        waitFor("member specials", () -> member.getCount() == 2);
        // The second member special has its `Highpprice` at the member price of 29.9.
        assertEquals(29.9f, ((GoodList.GoodListResponse) member.getItemAtPosition(1)).Highpprice, 0.001);
        tapItem(tiles, 11);
        ListView always = list(next(GoodListActivity.class).findViewById(android.R.id.content));
        waitFor("always-buy goods", () -> always.getAdapter() != null);
        assertEquals("[红烧牛肉面, 纯牛奶250ml×12盒]", names(always));
    }
}
