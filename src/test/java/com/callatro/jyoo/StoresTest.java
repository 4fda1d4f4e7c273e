/*
 * Covers three store screens. The nearby-stores list from the home grid leads on to a phone call,
 * a map page and a poster. The floor plan of the user's store and the business category list
 * follow. Each test logs in, takes the screen with `next` or builds it directly, waits for its
 * data, and checks the started intent, the page loaded into the `WebView`, or the rows on screen.
 */
package com.callatro.jyoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.callatro.jyoo.activities.HBListActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MallBuJuActivity;
import com.callatro.jyoo.activities.WebActivity;
import com.callatro.jyoo.activities.business.CategoryActivity;
import com.callatro.jyoo.activities.customer.AroundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B13 nearby stores, B14 store floor plan, B15 business category screen. */
public class StoresTest extends GoodsTestBase {

    @Test
    public void nearbyStoresCallShowTheMapAndThePoster() throws Exception {
        MainActivity main = login(CUSTOMER, PASSWORD);
        // Home grid tile 6 is the nearby-stores entry.
        tapItem((GridView) home(main).fragment_c.getView().findViewById(R.id.gridview), 6);
        AroundActivity around = next(AroundActivity.class);
        ListView list = (ListView) around.findViewById(R.id.list);
        waitFor("the stores", () -> list.getAdapter() != null);
        // The list holds three stores.
        assertEquals(3, list.getCount());
        // Builds the third store's row from the adapter; its buttons are pressed below. The screen
        // check that follows is about the first store.
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(screen(around).contains("[迎泽店] [地址：迎泽大街101号] [0351-4000101] [海报]"));

        row.findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(around).getNextStartedActivity();
        // Calling opens a tel: URI with `ACTION_VIEW` and the third store's number.
        assertEquals(Intent.ACTION_VIEW + " tel:0351-4000103", dial.getAction() + " " + dial.getData());

        // No map app on this device: the store's address opens in the bundled map page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting a map app that no activity handles fails, so the
        // screen falls back to the map page.
        row.findViewById(R.id.locate).performClick();
        WebActivity map = next(WebActivity.class);
        // The map page gets the third store's address as a query parameter.
        assertEquals("file:///android_asset/Map.html?address=并州路66号",
                shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl());
        // Fails if the `Map.html` asset is not packaged with the app.
        RuntimeEnvironment.getApplication().getAssets().open("Map.html").close();

        row.findViewById(R.id.hbButton).performClick();
        HBListActivity poster = next(HBListActivity.class);
        WebView page = (WebView) poster.findViewById(R.id.webview);
        waitFor("the poster", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The poster page shown is the third store's.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>并州店本周海报</h3>"));
    }

    @Test
    public void floorPlanOfTheUsersStore() {
        login(CUSTOMER, PASSWORD);
        // Built directly; the page follows the logged-in user's store.
        MallBuJuActivity plan = Robolectric.buildActivity(MallBuJuActivity.class).setup().get();
        WebView page = (WebView) plan.findViewById(R.id.webview);
        waitFor("the floor plan", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>迎泽店布局</h3>"));
        assertTrue(screen(plan).contains("[卖场布局]"));
    }

    @Test
    public void businessCategoryScreenListsSixRows() {
        login(BUSINESS, PASSWORD);
        CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The category list has six rows.
        assertEquals(6, ((ListView) cat.findViewById(R.id.list)).getCount());
        assertTrue(screen(cat).contains("[搜索]"));
    }
}
