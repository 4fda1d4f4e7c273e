/*
 * Opens every activity the manifest declares, one after another, under a logged-in customer. Each
 * activity gets the extras some screens read from their callers. Failures are gathered with a
 * shortened stack trace, so one broken screen does not hide the others.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.callatro.jyoo.networks.data.GoodSearch2;
import com.callatro.jyoo.networks.data.ListMyOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ScreensTest extends AppTestBase {

    /** Every activity in the manifest opens with its own layout, logged in as a customer. */
    @Test
    public void everyActivityOpens() throws Exception {
        // Logging in first gives screens that call the server a session.
        login(CUSTOMER, PASSWORD);
        ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : all) {
            try {
                // The extras that three screens are always handed by their callers.
                ListMyOrder.Order order = new ListMyOrder.Order();
                order.ordernum = "SO0000000001";
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name)
                        .putExtra("request", new GoodSearch2.GoodSearch2Request("", "", "", "水", 1, 10))
                        .putExtra("moneyType", "add").putExtra("cardNum", "8800001002").putExtra("order", order);
                // `setup` runs the activity through create, start and resume, so failures in any
                // of these are caught.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class), intent).setup();
            } catch (Throwable t) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                // Keeps the first 1500 characters of each stack trace so the failure message stays
                // readable.
                failed.append(info.name).append(": ").append(w.toString(), 0, Math.min(1500, w.toString().length())).append('\n');
            }
        }
        // An empty string means every activity opened; otherwise the message names each that
        // failed.
        assertEquals("", failed.toString());
    }
}
