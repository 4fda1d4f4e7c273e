/*
 * Helpers shared by the member-screen tests. They open a screen from the Mine tab or the home
 * grid, wait until loaded text appears, and reach a list row by scrolling to it. Each helper waits
 * with `waitFor` from `AppTestBase` before it acts, so callers can chain them right after a click.
 */
package com.callatro.jyoo;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.callatro.jyoo.activities.MainActivity;

/** Ways into the member screens (section D) that the tests share. */
public abstract class MemberScreens extends AppTestBase {

    /** Opens the Mine tab and taps one of its rows. */
    static void mine(MainActivity main, int row) {
        click(main, R.id.menuLayout4);
        // Switching tabs shows the row only after the tab's view is up, so the click waits for it.
        waitFor("Mine tab", () -> main.findViewById(row).isShown());
        click(main, row);
    }

    /** Taps a tile of the customer home grid. */
    static void homeTile(MainActivity main, int position) {
        View home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_c).getView();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridview);
        // No row view is passed; position and id are both the tile index.
        grid.performItemClick(null, position, position);
    }

    /** Waits until the activity has loaded and its screen shows the text. */
    static String shows(Activity a, String text) {
        waitFor(text + " on " + a.getClass().getSimpleName(), () -> screen(a).contains(text));
        // Lets pending work finish after the text appears, so the returned screen holds the full
        // load.
        settle();
        return screen(a);
    }

    /** Scrolls the list to the position and returns that row's view. */
    static View row(AbsListView list, int position) {
        list.setSelection(position);
        // Waits until layout has placed the selected position among the visible rows.
        waitFor("row " + position, () -> list.getChildCount() > 0 && position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        // Child views are indexed from the first visible row. With position 9 and row 5 first on
        // screen, this returns child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The visible text of the list's row at the position. */
    static String rowText(AbsListView list, int position) {
        StringBuilder sb = new StringBuilder();
        visibleText(row(list, position), sb);
        return sb.toString();
    }
}
