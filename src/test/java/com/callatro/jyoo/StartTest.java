package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callatro.jyoo.activities.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /** A1: the launcher checks the version, stores the shop URL and opens login. */
    @Test
    public void launcherHandsOverToLogin() {
        LoginActivity login = launch();
        assertEquals(server.shopBase(), MyApplication.address_ip_shop);
        assertEquals(server.shopBase(), MyApplication.getInstance().sharedPreferences.getString("URL_SHOP", ""));
        assertTrue(login.isAuto);
        assertNotNull(MyApplication.getInstance().ercodeUrl); // the version check answered
    }
}
