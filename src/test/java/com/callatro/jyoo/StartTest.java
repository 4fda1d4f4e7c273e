/*
 * Checks the start-up path of `LoadingActivity`. It checks the version, fetches the shop server
 * URL and hands over to login. The tests also cut the network or make the server fail, and check
 * whether the start ends with a toast or goes on. `offline` removes the active network.
 * `runStartedServices` runs the services the launcher started, which hold the version check.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.callatro.jyoo.activities.LoadingActivity;
import com.callatro.jyoo.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /** A1: the launcher checks the version, stores the shop URL and opens login. */
    @Test
    public void launcherHandsOverToLogin() {
        // `launch` runs the launcher up to the login screen it opens.
        LoginActivity login = launch();
        assertEquals(server.shopBase(), MyApplication.address_ip_shop);
        // The shop URL is kept both in memory and in shared preferences.
        assertEquals(server.shopBase(), MyApplication.getInstance().sharedPreferences.getString("URL_SHOP", ""));
        // Login is opened in automatic-login mode.
        assertTrue(login.isAuto);
        assertNotNull(MyApplication.getInstance().ercodeUrl); // the version check answered
    }

    static void offline() {
        // A null active network tells connectivity checks the device is offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A1 with no network: the launcher goes on to the shop URL step, whose failure ends the start with its message. */
    @Test
    public void launcherWithoutNetworkEnds() {
        offline();
        server.faults.put("appURL", 500); // as a device without network gets it
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The start-up work runs in started services, so they are run here before the result is
        // checked.
        runStartedServices();
        toast("获取商户服务器地址失败");
        // The failure closes the launcher.
        assertTrue(loading.isFinishing());
    }

    /** A1: the network is gone when the version check starts: it reports no update and the start goes on to login. */
    @Test
    public void versionCheckWithoutNetworkGoesOn() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The network is cut after the launcher is up but before its services run.
        offline();
        runStartedServices();
        next(LoginActivity.class);
    }

    /** A1: an empty answer for the shop URL ends the start with its message. */
    @Test
    public void emptyShopUrlAnswerEnds() {
        // A 200 answer from the fault table stands for an empty reply to the shop URL request.
        server.faults.put("appURL", 200);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        runStartedServices();
        toast("获取商户服务器地址失败");
        assertTrue(loading.isFinishing());
    }
}
