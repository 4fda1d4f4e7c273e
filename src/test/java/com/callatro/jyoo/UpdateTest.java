/*
 * Checks the app's update flow against the version the test server publishes. On start, a newer
 * version opens UpdateActivity as a must, and its cancel ends the app; from the Mine tab, the
 * check reports that nothing is new or offers the update. server.setAppVersion sets what the check
 * finds, and runStartedServices follows each trigger before the test looks for the outcome.
 * receiveIn rewires broadcast receivers so they get the activity that registered them. The update
 * screen's ids come from the imported com.callatro.firupdate.R, so the app's ids are written with
 * their full package.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.callatro.firupdate.R;
import com.callatro.jyoo.activities.LoadingActivity;
import com.callatro.jyoo.activities.LoginActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.update.fir.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A2 update on start, A3 manual update check from the Mine tab. */
public class UpdateTest extends AppTestBase {

    /** The system hands a receiver the activity that registered it; Robolectric the sender's context. */
    static void receiveIn(Activity a) {
        // Only receivers registered before this call are rewired, matched by the base context they
        // were registered with.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver r = w.broadcastReceiver;
            // The original receiver is kept in r, and each broadcast is forwarded to it with the
            // activity as its context.
            if (w.context == a.getBaseContext()) w.broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    r.onReceive(a, i);
                }
            };
        }
    }

    static UpdateActivity updateOnStart() {
        server.setAppVersion("1.0.18", 18, "修复结算问题");
        // Receivers are rewired before the started services run, so a broadcast from them reaches
        // the wrapped receiver.
        receiveIn(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        runStartedServices();
        return next(UpdateActivity.class);
    }

    /** A2: a new version on start shows its changelog, downloads the APK with progress, opens the installer. */
    @Test
    public void updateOnStartDownloadsAndInstalls() throws Exception {
        UpdateActivity update = updateOnStart();
        assertEquals("UpdateActivity: [最新版本：1.0.18] [修复结算问题] [取消] [更新]", screen(update));
        click(update, R.id.btn_ok);
        // The download runs in the background, so the test polls until the install intent appears.
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = new URL(server.apkUrl()).openStream()) {
            // The file the installer is pointed at holds exactly the bytes the server serves at
            // apkUrl.
            assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
        }
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress)).getProgress());
        assertTrue(update.isFinishing());
    }

    /** A2: the update on start is a must: cancel exits instead of going on to login. */
    @Test
    public void cancelOfTheUpdateOnStartExits() {
        UpdateActivity update = updateOnStart();
        click(update, R.id.btn_cancle);
        // Idling the main looper runs any work the cancel posted, so a start of login would be
        // recorded by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A3: row 12 of the Mine tab says when there is no new version, else offers it; a must-update's cancel exits. */
    @Test
    public void manualCheckFromTheMineTab() {
        ActivityController<LoadingActivity> launcher = Robolectric.buildActivity(LoadingActivity.class).setup();
        runStartedServices();
        LoginActivity login = next(LoginActivity.class);
        launcher.destroy(); // finished, as the system does; its receiver would answer the check otherwise
        type(login, com.callatro.jyoo.R.id.phone, CUSTOMER);
        type(login, com.callatro.jyoo.R.id.password, PASSWORD);
        click(login, com.callatro.jyoo.R.id.login);
        MainActivity main = next(MainActivity.class);
        // menuLayout4 opens the Mine tab, and its myLayout12 row runs the check.
        click(main, com.callatro.jyoo.R.id.menuLayout4);

        click(main, com.callatro.jyoo.R.id.myLayout12);
        runStartedServices();
        // No version was set in this test yet, so the check finds nothing new.
        toast("未检测到新版本");

        server.setAppVersion("1.0.18", 18, "新增扫码购");
        click(main, com.callatro.jyoo.R.id.myLayout12);
        runStartedServices();
        UpdateActivity optional = next(UpdateActivity.class);
        assertEquals("UpdateActivity: [最新版本：1.0.18] [新增扫码购] [取消] [更新]", screen(optional));
        click(optional, R.id.btn_cancle);
        assertTrue(optional.isFinishing());
        // Cancelling an optional update closes only UpdateActivity.
        assertFalse(main.isFinishing());

        // With 1.1.0 at code 20, the offered update is a must, and its cancel finishes main as
        // well.
        server.setAppVersion("1.1.0", 20, "");
        click(main, com.callatro.jyoo.R.id.myLayout12);
        runStartedServices();
        click(next(UpdateActivity.class), R.id.btn_cancle);
        assertTrue(main.isFinishing());
    }
}
