/*
 * Gives the home, catalogue and goods tests their common ways to reach the home fragment, tap list
 * rows, pull a refresh view up, add more goods and read goods names back. The helpers act on views
 * and on the static `server` data, so goods must be added with `copies` before the screen that
 * loads them is opened.
 */
package com.callatro.jyoo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.fragment.Fragment1;
import com.callatro.jyoo.networks.data.GoodList;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import shopserver.Data;

/** Helpers of the home, catalogue and goods tests. */
public abstract class GoodsTestBase extends AppTestBase {

    static Fragment1 home(MainActivity main) {
        // The home tab is found by its tag "fragment1" and cast to `Fragment1`.
        return (Fragment1) main.getSupportFragmentManager().findFragmentByTag("fragment1");
    }

    /** Taps row or tile i of a list or grid, as a finger would. */
    static void tapItem(AdapterView<?> list, int i) {
        // The row is built from the adapter, and its position and adapter id are passed to
        // `performItemClick`, so the item click listener gets the same arguments as on a real tap.
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, list.getAdapter().getItemId(i));
    }

    /** The list of a pull view found in an activity or fragment view. */
    static ListView list(View root) {
        return (ListView) ((PullToRefreshBase<?>) root.findViewById(R.id.pullview)).getRefreshableView();
    }

    /** Drags the pull view's content up past its end and lets go. */
    static void pullUp(PullToRefreshBase<?> pull) {
        // Scrolling by 1 << 20 moves the content to its end before the drag, so the upward pull
        // counts as pulling past the end.
        pull.getRefreshableView().scrollTo(0, 1 << 20);
        long t = SystemClock.uptimeMillis();
        // Down at y 900, moves to 800 and then 300, and up at 300, all at x 100 and 10 ms apart,
        // give an upward drag of 600 px.
        int[] ys = {900, 800, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
    }

    /** Adds n copies of a seeded goods under new codes, each newer than any seeded one. */
    static void copies(String code, int n) {
        Gson gson = new Gson();
        for (int i = 0; i < n; i++) {
            // The goods is copied by a round trip through Gson, so renaming the copy leaves the
            // seeded goods untouched.
            Data.Goods g = gson.fromJson(gson.toJson(server.data.goods(code)), Data.Goods.class);
            // The new code swaps the first character for "9" and adds the loop index. For example,
            // "100009" with i = 0 becomes "9000090".
            g.code = "9" + code.substring(1) + i;
            g.name = g.name + i;
            g.adddate = "2026-01-0" + i;
            server.data.goods.add(g);
        }
    }

    /** The goods names a list holds, in order. */
    static String names(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((GoodList.GoodListResponse) list.getAdapter().getItem(i)).Name);
        return l.toString();
    }
}
