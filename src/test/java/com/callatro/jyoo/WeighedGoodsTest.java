/*
 * Checks the weighing screen from both ways in: from a goods detail, adding a weighed amount to
 * the cart, and from a cart line, changing its weight by typing a price. Both reach
 * ScatteredWeighActivity by tapping the + of a quantity stepper; enter types the way a user does,
 * and results are read from the screen text and the server's cart. One jin is 0.5 kg and ten liang
 * make a jin, so every figure below comes from kilograms times 12.8.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.ScatteredWeighActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Data;

/** B9 weighed goods: ScatteredWeighActivity turns jin/liang or a price into kilograms. */
public class WeighedGoodsTest extends AppTestBase {

    /** B9: on the detail of apples (12.8 元/kg) the customer weighs 1 jin 3 liang and adds 0.65 kg. */
    @Test
    public void weighOnDetailThenAddToCart() {
        login(CUSTOMER, PASSWORD);
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("EXTRA_STRING_ID", "100001")).setup().get();
        waitFor("detail", () -> screen(detail).contains("红富士苹果"));
        plus(detail.findViewById(R.id.adddown_1));
        ScatteredWeighActivity weigh = next(ScatteredWeighActivity.class);
        // Starts at 2 jin 0 liang, which is 1.0 kg; 6.40 equals 12.8 / 2, the price of one jin.
        assertTrue(screen(weigh), screen(weigh).contains("[红富士苹果] [6.40] [确定] [2] [0] [12.8] [1.0]"));
        enter(weigh, R.id.jinNumEdit, "1");
        enter(weigh, R.id.liangNumEdit, "3");
        // 1 jin 3 liang is 1.3 jin, so 0.65 kg, and 0.65 × 12.8 = 8.32, shown as 8.3.
        assertTrue(screen(weigh), screen(weigh).contains("[1] [3] [8.3] [0.65]"));
        click(weigh, R.id.okButton);
        returnTo(detail, weigh);
        click(detail, R.id.addcar_customer);
        waitFor("added", () -> server.user(CUSTOMER).cart.size() == 1);
        // The server holds the weight in kilograms, compared within 1e-6 to allow for floating
        // point.
        assertEquals(0.65, server.user(CUSTOMER).cart.get(0).qty, 1e-6);
    }

    /** Weighing a cart line again: 1.65 kg shows as 3 jin 3 liang; 41.6 元 typed is 6 jin 5 liang, set on the line. */
    @Test
    public void weighAgainFromCart() {
        Data.CartLine apples = inCart("100001", 1.65);
        // Both prices are set to 12.8 so the screen's arithmetic uses that rate.
        apples.price = apples.sale = 12.8;
        MainActivity main = login(CUSTOMER, PASSWORD);
        click(main, R.id.menuLayout2);
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("fragment2").getView().findViewById(R.id.list);
        waitFor("cart", () -> list.getCount() == 2);
        // Taps the + in row 1's view, the apples line, as the 1.65 kg shown next proves.
        plus(list.getAdapter().getView(1, null, list));
        ScatteredWeighActivity weigh = next(ScatteredWeighActivity.class);
        // 1.65 kg is 3.3 jin, shown as 3 jin 3 liang, and 1.65 × 12.8 = 21.12, shown as 21.1.
        assertTrue(screen(weigh), screen(weigh).contains("[3] [3] [21.1] [1.65]"));
        enter(weigh, R.id.totalPriceEdit, "41.6");
        // 41.6 / 12.8 = 3.25 kg, which is 6.5 jin, so 6 jin 5 liang.
        assertTrue(screen(weigh), screen(weigh).contains("[6] [5] [41.6]"));
        click(weigh, R.id.okButton);
        returnTo(main, weigh);
        // Polls the line the test holds until the server has set 3.25 kg on it.
        waitFor("weight set", () -> Math.abs(apples.qty - 3.25) < 1e-5);
    }

    /** Taps the + of a quantity stepper. */
    static void plus(View stepper) {
        assertTrue(stepper.findViewById(R.id.add).performClick());
    }

    /** Types into a field the way a user does: the field has the focus. */
    static void enter(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        // Focus goes first so the change arrives on the focused field, as a typed one would.
        e.requestFocus();
        e.setText(text);
    }
}
