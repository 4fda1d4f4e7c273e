/*
 * Follows one login session through the message screens: opening the messages tab, losing the
 * server session, and the app logging in again. The app keeps the cookie in shared preferences,
 * and the server's session map shows which session the calls ran in.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MessageDetailActivity;

import org.junit.Test;

/** A15: the session cookie is kept and sent; a lost session is renewed by logging in again. */
public class SessionTest extends AppTestBase {

    @Test
    public void sessionIsKeptAndRenewed() {
        MainActivity main = enter(CUSTOMER, true).get();
        click(main, R.id.menuLayout3);
        ListView list = MainTabsTest.messageList(main);
        // The messages tab has loaded its three messages.
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the cart, the messages and the unread count all ran in the login's session
        assertEquals(1, server.sessions.size());
        String id = server.sessions.keySet().iterator().next();
        // The cookie is stored as "JSESSIONID=" followed by the server's session id.
        assertEquals("JSESSIONID=" + id, MyApplication.getInstance().sharedPreferences.getString("JSESSIONID", ""));

        server.sessions.clear(); // the server loses it: the next call answers flag -1
        list.performItemClick(null, 0, 0);
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        // Opening the message made the app log in again and then load the message text.
        waitFor("the message after a new login", () -> screen(detail).contains("您获得44积分，可在结算时抵现。"));
        assertEquals(1, server.sessions.size());
        // Message 3 is now marked read on the server, so the detail call went through with the new
        // session.
        assertTrue(server.data.messages.stream().filter(m -> m.id == 3).findFirst().get().read);
        String renewed = server.sessions.keySet().iterator().next();
        // The stored cookie now holds the new session's id.
        assertEquals("JSESSIONID=" + renewed, MyApplication.getInstance().sharedPreferences.getString("JSESSIONID", ""));
    }
}
