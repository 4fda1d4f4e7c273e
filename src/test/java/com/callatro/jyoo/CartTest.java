package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.fragment.Fragment2;

import org.junit.Test;

import shopserver.Data;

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
        assertEquals("合计金额:41.40元，优惠:5.60元", amount.getText().toString());
        assertEquals("2", badge(cart));

        click(v, R.id.editText);
        click(row(list, 2).findViewById(R.id.adddown_1), R.id.add);
        Data.User u = server.user(CUSTOMER);
        settle();
        assertEquals(2, u.cart.get(1).qty, 0);
        assertEquals("合计金额:42.90元，优惠:6.10元", amount.getText().toString());

        click(v, R.id.selectAll);
        row(list, 1).findViewById(R.id.checkBox).performClick();
        click(v, R.id.deleteText);
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, u.cart.size());
        assertEquals("100004", u.cart.get(0).gdscode);
        assertEquals("1", badge(cart));
    }

    static String badge(Fragment2 cart) {
        ViewGroup tab = (ViewGroup) cart.getActivity().findViewById(R.id.tab2_Image).getParent();
        View b = tab.getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }
}
