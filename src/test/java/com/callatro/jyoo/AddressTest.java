/*
 * Drives the address screens reached from the Mine tab and from checkout, then checks both the
 * rows shown and the seeded server's stored addresses. Every test starts from addresses() or a
 * login, and moves between screens with next() and returnTo(). Rows are addressed by list
 * position, where 0 is the pickup header, so saved().get(i) appears at position i + 1. The server
 * stores the name and address fields Uri-encoded, so the assertions compare against Uri.encode of
 * the typed text.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.callatro.jyoo.activities.AddressListActivity;
import com.callatro.jyoo.activities.EditAddressActivity;
import com.callatro.jyoo.activities.JieSuanActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.QueRenActivity;

import org.junit.Test;

import java.util.List;

import shopserver.Data;

/** D10: the address list from the Mine tab: add, edit, delete after confirm, default, pick for checkout. */
public class AddressTest extends MemberScreens {

    /**
     * Logs in as the customer and opens the address list from the Mine tab. It waits until the
     * seeded name appears, so the first page of rows is loaded before a test taps one.
     */
    static AddressListActivity addresses() {
        mine(login(CUSTOMER, PASSWORD), R.id.myLayout7);
        AddressListActivity list = next(AddressListActivity.class);
        shows(list, "张三");
        return list;
    }

    /** Taps a button in the row of the list's position (0 is the pickup header). */
    static void tap(AddressListActivity list, int position, int button) {
        // The button is looked up inside that row's view, not the activity, because every row
        // holds its own copy of the same ids.
        View row = row((ListView) list.findViewById(R.id.list), position);
        assertTrue(row.findViewById(button).performClick());
    }

    static List<Data.Address> saved() {
        // This is the server's own list for the customer, not a copy taken now, so each call sees
        // the latest adds and deletes.
        return server.user(CUSTOMER).addresses;
    }

    static void fill(Activity edit, String name, String phone, String address) {
        type(edit, R.id.name, name);
        type(edit, R.id.phone, phone);
        type(edit, R.id.address, address);
        // Both the add and the edit form use these same field ids, so one filler serves both.
        click(edit, R.id.ok);
    }

    /** D10: add an address, then change it; the server keeps what the app sends (Uri-encoded). */
    @Test
    public void addAndEditAddress() {
        AddressListActivity list = addresses();
        click(list, R.id.add);
        EditAddressActivity add = next(EditAddressActivity.class);
        assertTrue(screen(add).contains("[添加地址]"));
        fill(add, "王五", "13700000004", "新建路8号3单元");
        waitFor("saved", add::isFinishing);
        returnTo(list, add);
        // The customer starts with two seeded addresses, so the new one is third, at index 2, and
        // shows in list position 3 below the header.
        assertEquals(3, saved().size());
        Data.Address a = saved().get(2);
        assertEquals(Uri.encode("王五") + " 13700000004 " + Uri.encode("新建路8号3单元") + " 0",
                a.username + " " + a.phone + " " + a.address + " " + a.isdefault);
        ListView rows = (ListView) list.findViewById(R.id.list);
        // The list reloads asynchronously after the result arrives, and 4 is the header plus three
        // addresses.
        waitFor("list reloaded", () -> rows.getCount() == 4);
        assertEquals(" [王五] [13700000004] [新建路8号3单元] [设为默认]", rowText(rows, 3));

        tap(list, 3, R.id.right);
        EditAddressActivity edit = next(EditAddressActivity.class);
        assertTrue(screen(edit).contains("[修改地址] [确定] [王五] [13700000004] [新建路8号3单元]"));
        fill(edit, "王五", "13700000004", "新建路18号");
        waitFor("saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The size stays 3, so the form updated the address rather than adding a new one.
        assertEquals(3, saved().size());
        // a was fetched before the edit, so this passes only if the server changes the stored
        // object in place.
        assertEquals(Uri.encode("新建路18号"), a.address);
    }

    /** D10: delete asks first; cancelling keeps the address, confirming deletes it. */
    @Test
    public void deleteAfterConfirm() {
        AddressListActivity list = addresses();
        // The first pass cancels and must leave both addresses in place; the second pass confirms
        // and deletes position 2, the seeded address at index 1.
        for (int ok : new int[]{R.id.cancel, R.id.ok}) {
            tap(list, 2, R.id.delete);
            QueRenActivity confirm = next(QueRenActivity.class);
            assertTrue(screen(confirm).contains("[确认删除该地址？]"));
            click(confirm, ok);
            returnTo(list, confirm);
        }
        toast("删除成功");
        assertEquals(1, saved().size());
        // Only the address with id 1 remains, so the row at position 2 mapped to the second seeded
        // address.
        assertEquals(1, saved().get(0).id);
    }

    /** D10: make the second address the default, then cancel it: none is default. */
    @Test
    public void setAndCancelDefault() {
        AddressListActivity list = addresses();
        tap(list, 2, R.id.setDefaultButton);
        waitFor("default moved", () -> saved().get(1).isdefault == 1);
        assertEquals(0, saved().get(0).isdefault);
        // The row's buttons switch only after the list reloads from the server, so the cancel
        // button must be showing before the test taps it.
        waitFor("list reloaded", () -> row((ListView) list.findViewById(R.id.list), 2).findViewById(R.id.cancelDefaultButton).isShown());
        tap(list, 2, R.id.cancelDefaultButton);
        waitFor("default cancelled", () -> saved().get(1).isdefault == 0);
        assertEquals(0, saved().get(0).isdefault);
    }

    /** D10: at checkout the list picks the address the order goes to. */
    @Test
    public void pickAddressForCheckout() {
        // Both 39.9 and 45 stay below the 68 in the expected freight line, so the checkout screen
        // shows the 5 charge.
        Data.CartLine l = inCart("100004", 1);
        l.price = 39.9;
        l.sale = 45;
        MainActivity main = login(CUSTOMER, PASSWORD);
        click(main, R.id.menuLayout2);
        waitFor("cart", () -> main.findViewById(R.id.jiesuan).isShown());
        click(main, R.id.jiesuan);
        JieSuanActivity checkout = next(JieSuanActivity.class);
        shows(checkout, "张三");
        click(checkout, R.id.addressview);
        AddressListActivity list = next(AddressListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitFor("addresses", () -> rows.getCount() == 3);
        // Position 2 is the second address below the header; in checkout mode a row tap finishes
        // the list at once instead of opening the editor.
        rows.performItemClick(row(rows, 2), 2, 2);
        assertTrue(list.isFinishing());
        returnTo(checkout, list);
        String s = shows(checkout, "李梅");
        assertTrue(s, s.matches(".*\\[李梅].*\\[13800000003].*\\[长风街5号].*\\[运费:5元（满68元免运费）]"));
        assertFalse(s.contains("张三"));
    }

    /** A phone number the form refuses; an unchanged address is not sent again. */
    @Test
    public void editRefusesBadPhoneAndSendsNoUnchangedAddress() {
        Data.Address a = saved().get(1);
        // Encodes the seeded name and address in place so they equal what the form sends;
        // otherwise the identical resubmission below would not count as unchanged.
        a.username = Uri.encode(a.username);
        a.address = Uri.encode(a.address);
        AddressListActivity list = addresses();
        tap(list, 2, R.id.right);
        EditAddressActivity edit = next(EditAddressActivity.class);
        // Covers an 11-digit number with a 12 prefix, a 10-digit number and a 12-digit number;
        // each is refused with a toast and the form stays open.
        for (String phone : new String[]{"12800000003", "1380000000", "138000000031"}) {
            fill(edit, "李梅", phone, "长风街5号");
            toast("手机号不合法");
        }
        fill(edit, "李梅", "13800000003", "长风街5号");
        toast("地址无修改");
        assertTrue(edit.isFinishing());
        // An unchanged address finishes the form without a call, so the caller gets
        // RESULT_CANCELED and reloads nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
