/*
 * Starts the server replacement, runs the launcher and its started services until the login screen
 * opens, and prints the base URLs, each logged Retrofit request and response line, and the login
 * screen's text.
 */
package com.callatro.jyoo;

import com.callatro.jyoo.activities.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the server replacement, launches
 * the manifest's launcher activity under Robolectric and prints the calls and screens it reaches.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("server replacement: " + server.base() + " (shop " + server.shopBase() + ")");
        System.out.println(screen(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
        runStartedServices();
        String login = screen(next(com.callatro.jyoo.activities.LoginActivity.class));
        // Only the request and response header lines, which start with "--->" or "<---", are
        // printed; the header and body lines between them are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Retrofit"))
            if (item.msg.startsWith("--->") || item.msg.startsWith("<---")) System.out.println(item.msg);
        System.out.println(login);
    }
}
