/*
 * Gives the app tests one server, one clock and one set of screen helpers. freshProcess reseeds
 * the server and clears the app's statics, cached adapters, dialogs and cookies, and
 * freshPreferences clears the saved preferences, so no test sees another's state. waitFor is the
 * only way time passes: it advances Robolectric's main looper and lets the real Retrofit threads
 * run, and next, toast and settle all rest on it. Activities are never started directly; next and
 * nextController take them from the intents the app started, and returnTo carries results back by
 * hand.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.LoadingActivity;
import com.callatro.jyoo.activities.LoginActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.views.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.Data;
import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the server replacement on the port that
 * R.string.address_ip names. Each test starts from a fresh process state and the seeded server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Seeded accounts; both log in with the same password.
     */
    public static final String CUSTOMER = "13800000002", BUSINESS = "13900000001", PASSWORD = "123456";
    /**
     * Static so the static helpers can reach it; freshProcess replaces it before each test.
     */
    protected static ShopServer server;

    @Before
    public void freshProcess() throws Exception {
        // The port must match R.string.address_ip, since the app builds its URLs from that string.
        server = ShopServer.start(ShopServer.DEFAULT_PORT);
        server.reset();
        MyApplication.address_ip_shop = null;
        MyApplication.isLogin = false;
        MyApplication.defaultUserType = 2;
        MyApplication.carNum = 0;
        MyApplication.newMessage = 0;
        // Cached Retrofit adapters and loading dialogs hold the previous test's base URL and
        // context, so nulling them makes the app build them again; a name ending in Dialog belongs
        // to LoadingView, any other to RetrofitUtils.
        for (String name : new String[]{"restAdapter", "rootrestAdapter", "loadingDialog", "myLoadingDialog"}) {
            Field f = (name.endsWith("Dialog") ? LoadingView.class : RetrofitUtils.class).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Drops the previous test's cookie handler so no session cookie carries over.
        CookieHandler.setDefault(null);
    }

    /**
     * Lets the main looper run, 100 ms of clock at a time, until the condition holds; the limit
     * allows for a loaded machine.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses real time, not looper time, because each pass advances the looper by
        // 100 ms and also sleeps 20 ms for Retrofit's threads. A condition that already holds
        // returns without running the looper at all.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app started, created and shown as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Starts the services the app asked for, as the system would. */
    public static void runStartedServices() {
        Intent i;
        // Drains the queue; a service that starts another is handled too, since the loop runs
        // until no started intent remains.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                // Creates the service and delivers one start command, with flags 0 and start id 1.
                Robolectric.buildService(c, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher: LoadingActivity checks the version, fetches the shop URL and opens login. */
    public static LoginActivity launch() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        runStartedServices();
        return next(LoginActivity.class);
    }

    /** From the launcher through the login screen, as the user types it. */
    public static MainActivity login(String mobile, String password) {
        LoginActivity login = launch();
        type(login, R.id.phone, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login);
        MainActivity main = next(MainActivity.class);
        settle();
        return main;
    }

    /** Logs in from the launcher; remember ticks "remember password", which the app's later re-logins need. */
    public static ActivityController<MainActivity> enter(String mobile, boolean remember) {
        LoginActivity login = launch();
        // Ticked before typing, as a user would do it, so the login request is sent with the box
        // already checked.
        if (remember) login.findViewById(R.id.savePassword).performClick();
        type(login, R.id.phone, mobile);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        ActivityController<MainActivity> main = nextController(MainActivity.class);
        settle();
        return main;
    }

    /** A line of these goods in the customer's cart on the server, as if added earlier. */
    public static Data.CartLine inCart(String gdscode, double qty) {
        Data.CartLine line = new Data.CartLine();
        line.gdscode = gdscode;
        // Every line gets xuhao "1", so a test that needs a second line must change it on the
        // returned object.
        line.xuhao = "1";
        line.qty = qty;
        server.user(CUSTOMER).cart.add(line);
        return line;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(v.performClick());
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The finished screen's result goes back to the screen that started it, as the system does. */
    public static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Robolectric finds the caller's request by matching the intent that started the finished
        // screen, so the caller's onActivityResult runs with that request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits for a toast with this text, then forgets the toasts shown so far. */
    public static void toast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
        // The reset means a later wait for the same text needs a new toast; editRefusesBadPhone
        // relies on this for its three refusals.
        ShadowToast.reset();
    }

    /**
     * The page after the list's last row fails once in transport; the list is then scrolled back
     * to its start and to its end again, which asks for that page again.
     */
    public static void nextPageFailsOnce(ListView list, String method) {
        server.faults.put(method, 500);
        // Selecting the last row makes the list ask for its next page, and that request meets the
        // 500.
        list.setSelection(list.getCount() - 1);
        settle();
        server.faults.clear();
        list.setSelection(0);
        settle();
        // No settle follows, so the caller waits for the repeated page itself.
        list.setSelection(list.getCount() - 1);
    }

    /** The activity's visible text, in layout order. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        visibleText(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void visibleText(View v, StringBuilder sb) {
        // An invisible view skips its whole subtree, so text inside a hidden container never shows
        // up in the result.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing; for example, a screen with a title and a button gives
        // "EditAddressActivity: [修改地址] [确定]".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                visibleText(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The app caches its preferences in statics, which outlive a test: each test starts with none. */
    @Before
    public void freshPreferences() {
        // commit rather than apply, so the clear is finished before the test launches anything.
        MyApplication.getInstance().sharedPreferences.edit().clear().commit();
    }

    /** As next(type), but its controller, to drive the activity's later lifecycle (new intent, resume, destroy). */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent i;
            // Intents for other activity types are popped and discarded while the loop searches,
            // so a test cannot ask for them later.
            do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName()));
            // The one-element array carries the intent out of the lambda, which can only capture
            // effectively final locals.
            return (found[0] = i) != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /**
     * Runs the main looper until every call the app sent is answered and its answer handled, and
     * nothing new was sent for a few rounds (a call is logged from Retrofit's own thread).
     */
    public static void settle() {
        int[] quiet = {0};
        // The number of sent requests must equal responses plus errors while the looper is idle
        // for six checks in a row; any mismatch or pending message sets the count back to 0, which
        // covers a call logged late from Retrofit's thread.
        waitFor("answers", () -> (quiet[0] = logged("---> HTTP") == logged("<--- HTTP") + logged("---- ERROR")
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) > 5);
    }

    public static long logged(String start) {
        // Counts only the lines under the Retrofit tag; settle depends on Retrofit logging these
        // prefixes.
        return ShadowLog.getLogsForTag("Retrofit").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** The answers to this test's calls reach its own screens, not the next test's. */
    @After
    public void answersArrive() {
        // Without this, a late answer could be handled in the next test after freshProcess has
        // replaced the server.
        settle();
    }
}
