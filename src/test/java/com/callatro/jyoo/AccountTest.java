/*
 * Robolectric tests that drive the account screens through their views against the local test
 * server in the server field. Each step is checked by what it leaves behind: the next activity,
 * toasts, stored preferences and the server's user records. restart ends the simulated process but
 * keeps preferences, so tests can show what survives a relaunch. Codes and passwords such as
 * 000000 are ones the server is expected to refuse for the test user.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.AboutActivity;
import com.callatro.jyoo.activities.ChooseMenDianActivity;
import com.callatro.jyoo.activities.EditNickActivity;
import com.callatro.jyoo.activities.EditPWDActivity;
import com.callatro.jyoo.activities.ForgetActivity;
import com.callatro.jyoo.activities.LoginActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.PersonInfoActivity;
import com.callatro.jyoo.activities.RegisterActivity;
import com.callatro.jyoo.activities.SelfInfoActivity;
import com.callatro.jyoo.activities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import shopserver.Data;

/** A4 login, A5 register, A6 forgotten password, A7-A9 personal info, A10 about, A11 web viewer. */
public class AccountTest extends AppTestBase {

    /** The size of the image shown (the placeholder is 64x64). */
    static String size(ImageView v) {
        // Placeholders and other non-bitmap drawables give null, so waitFor keeps polling until a
        // real image arrives; its size tells it apart from the 64x64 placeholder.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    static void tick(Activity a, int id) {
        // performClick flips a checkable view; it is used here for the remember, auto-login and
        // agreement boxes.
        a.findViewById(id).performClick();
    }

    /** A4: remember password fills it in on the next launch; auto-login also logs in by itself. */
    @Test
    public void rememberPasswordAndAutoLogin() throws Exception {
        LoginActivity login = launch();
        tick(login, R.id.savePassword);
        type(login, R.id.phone, CUSTOMER);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        next(MainActivity.class);

        restart();
        login = launch();
        // The relaunch fills in the saved number and password. The null next activity after settle
        // shows that remembering alone does not log in.
        assertEquals(CUSTOMER, text(login, R.id.phone));
        assertEquals(PASSWORD, text(login, R.id.password));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Auto-login is ticked now, so the second relaunch below reaches MainActivity without a
        // click.
        tick(login, R.id.autoLogin);
        click(login, R.id.login);
        next(MainActivity.class);
        restart();
        launch();
        next(MainActivity.class);
        // The logged-in state and the server's name for CUSTOMER come back with the automatic
        // login.
        assertTrue(MyApplication.isLogin);
        assertEquals("张三", MyApplication.getInstance().getUserName());
    }

    /** A4: a wrong password shows the server's refusal and stays on the login screen. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = launch();
        type(login, R.id.phone, CUSTOMER);
        type(login, R.id.password, "000000");
        click(login, R.id.login);
        toast("用户名或密码错误");
        assertFalse(MyApplication.isLogin);
        // No activity is started, so the login screen stays.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A4: guests enter as customer (login_c) or business (login_b) without an account. */
    @Test
    public void guestEntry() {
        LoginActivity login = launch();
        click(login, R.id.login_c);
        next(MainActivity.class);
        // Customer guests get user type 2; the business guest below gets type 1 and a MainActivity
        // with myLayout1 hidden.
        assertEquals(2, MyApplication.getInstance().getUserType());
        click(login, R.id.login_b);
        MainActivity main = next(MainActivity.class);
        assertEquals(1, MyApplication.getInstance().getUserType());
        assertEquals(View.GONE, main.findViewById(R.id.myLayout1).getVisibility());
        // Neither guest entry counts as logged in.
        assertFalse(MyApplication.isLogin);
    }

    /** A4: a shop address typed by hand serves the login and is stored where a restarted app reads it. */
    @Test
    public void shopAddressTypedByHand() {
        LoginActivity login = launch();
        click(login, R.id.setUrl);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("shop");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog button posted, before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A bare word is refused with a toast and nothing is stored.
        toast("请输入有效网址");

        // A full address with the test server's port passes the check.
        String typed = "http://localhost:" + server.port + "/shop";
        click(login, R.id.setUrl);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The address is stored under URL_SHOP in the app's preferences.
        assertEquals(typed, MyApplication.getInstance().sharedPreferences.getString("URL_SHOP", ""));
        type(login, R.id.phone, CUSTOMER);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        next(MainActivity.class);
        // The Retrofit request log shows the login GET went to the typed address.
        assertTrue(ShadowLog.getLogsForTag("Retrofit").stream()
                .anyMatch(l -> l.msg.startsWith("---> HTTP GET " + typed + "/system/customlogin.do?method=login")));
    }

    /**
     * Opens RegisterActivity from login and fills in the phone, the SMS code and both password
     * fields. The agreement box stays unticked and no store is chosen. A null code uses the one
     * the server sent.
     */
    static RegisterActivity fillRegister(LoginActivity login, String mobile, String code) {
        click(login, R.id.kszc);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.phone, mobile);
        click(reg, R.id.yzm_send);
        // The SMS request is asynchronous, so the code is polled from the server before it is
        // typed.
        waitFor("the SMS code", () -> server.lastCode(mobile) != null);
        type(reg, R.id.yzm, code == null ? server.lastCode(mobile) : code);
        type(reg, R.id.pwd, "abc123");
        type(reg, R.id.pwd_repeat, "abc123");
        return reg;
    }

    /** A5: register with the SMS code and a store picked from the list, after reading the agreement. */
    @Test
    public void register() {
        LoginActivity login = launch();
        String mobile = "13700000003";
        RegisterActivity reg = fillRegister(login, mobile, null);
        click(reg, R.id.chooseMD);
        ChooseMenDianActivity stores = next(ChooseMenDianActivity.class);
        ListView list = stores.findViewById(R.id.list);
        waitFor("the stores", () -> list.getAdapter() != null);
        // The server offers three stores; picking position 1 must put 0102 into the dept field
        // once the result returns.
        assertEquals(3, list.getCount());
        list.performItemClick(null, 1, 1);
        returnTo(reg, stores);
        assertEquals("0102", text(reg, R.id.dept));

        click(reg, R.id.xieYiText);
        WebActivity page = next(WebActivity.class);
        assertEquals("WebActivity: [用户协议]", screen(page));
        // The agreement page is the shop server's protocol.html, opened in WebActivity under the
        // agreement title.
        assertEquals(server.shopBase() + "/upload/text/front/protocol.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        tick(reg, R.id.xieYiCheck);
        click(reg, R.id.register);
        // Registration ends by finishing RegisterActivity. The account then has the chosen store,
        // user type 2 and the typed password, and the login screen gets the new number back.
        waitFor("registration", reg::isFinishing);
        toast("注册成功");
        Data.User u = server.user(mobile);
        assertEquals("0102", u.dept);
        assertEquals(2, u.type);
        assertEquals("abc123", u.password);
        returnTo(login, reg);
        assertEquals(mobile, text(login, R.id.phone));
    }

    /** A5: the agreement must be ticked; a wrong SMS code or an empty answer is refused and makes no account. */
    @Test
    public void registerRefusals() {
        String mobile = "13700000003";
        RegisterActivity reg = fillRegister(launch(), mobile, "000000");
        // dept is typed in directly rather than chosen from the list.
        type(reg, R.id.dept, "0101");
        click(reg, R.id.register);
        // The agreement check runs before the code is judged, so this toast comes first.
        toast("请查看用户协议");
        tick(reg, R.id.xieYiCheck);
        click(reg, R.id.register);
        toast("注册失败：验证码错误");
        // With this fault in place, the third attempt gets a different failure toast from the
        // wrong-code one.
        server.faults.put("register", 200); // an empty answer
        click(reg, R.id.register);
        toast("注册失败");
        // None of the three attempts created an account.
        assertNull(server.user(mobile));
    }

    /** A6: a wrong code is refused; the right one sets the new password, which then logs in. */
    @Test
    public void forgotPassword() {
        LoginActivity login = launch();
        click(login, R.id.zhmm);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.phone, CUSTOMER);
        click(forget, R.id.yzm_send);
        waitFor("the SMS code", () -> server.lastCode(CUSTOMER) != null);
        type(forget, R.id.pwd, "654321");
        type(forget, R.id.pwd_repeat, "654321");
        type(forget, R.id.yzm, "000000");
        click(forget, R.id.register);
        toast("重置失败");
        // The refused reset leaves the old password on the server.
        assertEquals(PASSWORD, server.user(CUSTOMER).password);

        // The same form is reused with the real code; the other fields keep their values.
        type(forget, R.id.yzm, server.lastCode(CUSTOMER));
        click(forget, R.id.register);
        waitFor("the reset", forget::isFinishing);
        toast("修改成功");
        assertEquals("654321", server.user(CUSTOMER).password);
        returnTo(login, forget);
        assertEquals(CUSTOMER, text(login, R.id.phone));
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        // Logging in with the new password proves the server-side change from end to end.
        next(MainActivity.class);
    }

    /** The process ends and starts again: its receivers go, its preferences stay. */
    void restart() throws Exception {
        // Receivers are unregistered first, so ones registered by the old activities can't react
        // to broadcasts in the next run.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            RuntimeEnvironment.getApplication().unregisterReceiver(w.broadcastReceiver);
        freshProcess();
    }

    static PersonInfoActivity personInfo(MainActivity main) {
        click(main, R.id.mine_info);
        return next(PersonInfoActivity.class);
    }

    /** A7: the new password must be typed twice alike and the old one must match. */
    @Test
    public void changeLoginPassword() {
        click(personInfo(enter(CUSTOMER, true).get()), R.id.loginpwd);
        EditPWDActivity edit = next(EditPWDActivity.class);
        type(edit, R.id.old_pwd, PASSWORD);
        type(edit, R.id.new_pwd, "654321");
        type(edit, R.id.repeat_pwd, "654320");
        click(edit, R.id.ok);
        toast("两次密码输入不一致");
        type(edit, R.id.old_pwd, "111111");
        type(edit, R.id.repeat_pwd, "654321");
        click(edit, R.id.ok);
        toast("原密码错误");
        assertEquals(PASSWORD, server.user(CUSTOMER).password);

        type(edit, R.id.old_pwd, PASSWORD);
        click(edit, R.id.ok);
        waitFor("the change", edit::isFinishing);
        toast("修改成功");
        assertEquals("654321", server.user(CUSTOMER).password);
        // The saved PASSWORD preference is updated too, so remembered logins keep working with the
        // new password.
        assertEquals("654321", MyApplication.getInstance().sharedPreferences.getString("PASSWORD", ""));
    }

    /** A8: a nickname of at most 12 characters is stored and shown after the app logs in again. */
    @Test
    public void changeNickname() {
        ActivityController<MainActivity> main = enter(CUSTOMER, true);
        click(personInfo(main.get()), R.id.nickname);
        EditNickActivity edit = next(EditNickActivity.class);
        assertEquals("张三", text(edit, R.id.edit));
        // Thirteen characters, one over the limit.
        type(edit, R.id.edit, "一二三四五六七八九十一二三");
        click(edit, R.id.ok);
        toast("昵称不能超过12个字");
        type(edit, R.id.edit, "小张");
        click(edit, R.id.ok);
        waitFor("the change", edit::isFinishing);
        toast("修改成功");
        // Compared after Uri.decode, so a percent-encoded stored name still matches.
        assertEquals("小张", Uri.decode(server.user(CUSTOMER).memname));
        // The app logs in again after the change; the test waits until the new name appears.
        waitFor("the new login", () -> "小张".equals(MyApplication.getInstance().getUserName()));
        // Pausing and resuming makes the fragment tagged fragment4 show the new name.
        main.pause().resume();
        View mine = main.get().getSupportFragmentManager().findFragmentByTag("fragment4").getView();
        assertEquals("小张", ((TextView) mine.findViewById(R.id.name)).getText().toString());
    }

    /** A9: the avatar row shows the member's bar code and QR code from the server. */
    @Test
    public void memberCodes() {
        click(login(CUSTOMER, PASSWORD), R.id.avatar);
        SelfInfoActivity codes = next(SelfInfoActivity.class);
        // Real bar code and QR code bitmaps differ in size from the 64x64 placeholder, so matching
        // sizes prove the server images loaded.
        waitFor("the bar code", () -> "360x100".equals(size(codes.findViewById(R.id.tiaoma))));
        waitFor("the QR code", () -> "240x240".equals(size(codes.findViewById(R.id.ercodeImage))));
    }

    /** A10: About shows the root server's title, text and footer and keeps them. */
    @Test
    public void about() {
        click(login(CUSTOMER, PASSWORD), R.id.myLayout11);
        AboutActivity about = next(AboutActivity.class);
        waitFor("the text", () -> text(about, R.id.titleText).length() > 0);
        Data.About a = server.data.about;
        // The three views together must show exactly the server's title, detail and footer.
        assertEquals(a.title + a.detail + a.footer, text(about, R.id.titleText) + text(about, R.id.contentText) + text(about, R.id.footerText));
        // ABOUT_DETAIL keeps the detail text in preferences.
        assertEquals(a.detail, MyApplication.getInstance().sharedPreferences.getString("ABOUT_DETAIL", ""));
    }

    /** A11: HTML handed as data is shown; without a NAME the title bar is hidden. */
    @Test
    public void webPageFromData() {
        // setup runs the activity through create, start and resume with only the data extra, so no
        // NAME is given.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("data", "<p>公告</p>")).setup().get();
        // The data reaches the WebView unchanged, with nothing wrapped around it.
        assertEquals("<p>公告</p>", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadData().data);
        assertFalse(web.findViewById(R.id.title_left).isShown());
    }
}
