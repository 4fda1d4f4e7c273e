/*
 * Checks the four main tabs, the Messages tab and the Mine tab. `shown` and `badge` read the
 * visible tab and the icon badges, and they idle the main looper first so that pending fragment
 * changes are applied. The tests seed the cart or messages on `server`, enter as a customer or a
 * business user, and drive main through its `ActivityController`. They test the exit on a second
 * back press, message paging with one failed page, marking a message read, and logout followed by
 * a guest view.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.activities.LoginActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MessageDetailActivity;
import com.callatro.jyoo.networks.data.ListMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import shopserver.Data;

/** A12 main tabs, A13 Messages tab, A14 Mine tab. */
public class MainTabsTest extends AppTestBase {

    /** The tag of the tab fragment on show. */
    static String shown(MainActivity main) {
        // Fragment hide and show transactions are posted, so the looper is idled before the
        // `isHidden` flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only one tab is shown at a time; if every tab is hidden, the result is null.
        for (Fragment f : new Fragment[]{frag(main, 1), frag(main, 2), frag(main, 3), frag(main, 4)})
            if (!f.isHidden()) return f.getTag();
        return null;
    }

    static Fragment frag(MainActivity main, int n) {
        return main.getSupportFragmentManager().findFragmentByTag("fragment" + n);
    }

    /** The badge on a tab's icon, "" while hidden. */
    static String badge(Activity a, int tabImage) {
        // The badge is child 1 of the frame that holds the tab icon, beside the icon itself.
        ViewGroup frame = (ViewGroup) a.findViewById(tabImage).getParent();
        View b = frame.getChildAt(1);
        return b != null && b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    static ListView messageList(MainActivity main) {
        return ((PullToRefreshListView) frag(main, 3).getView().findViewById(R.id.pullview)).getRefreshableView();
    }

    /** A12: four tabs with cart and unread badges; another screen's EXTRA_POSITION picks the tab; back twice exits. */
    @Test
    public void mainTabs() {
        inCart("100004", 1);
        ActivityController<MainActivity> c = enter(CUSTOMER, false);
        MainActivity main = c.get();
        // Badges show one cart line and two unread messages.
        waitFor("the badges", () -> badge(main, R.id.tab2_Image).equals("1") && badge(main, R.id.tab3_Image).equals("2"));
        assertEquals("fragment1", shown(main));
        click(main, R.id.menuLayout3);
        assertEquals("fragment3", shown(main));
        // EXTRA_POSITION counts from 0, so position 1 picks "fragment2".
        c.newIntent(new Intent(main, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_POSITION", 1));
        assertEquals("fragment2", shown(main));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toast("再按一次退出程序");
        assertFalse(main.isFinishing());
        // The second back press calls System.exit. A SecurityManager that throws on exit turns
        // that call into an exception the test can catch and check for status 0.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so installing the manager and putting back
            // the previous one in finally does not fail.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    /** A13: the Messages tab pages through the list, again after a page failed; opening an unread one marks it read and lowers the badge. */
    @Test
    public void messages() {
        // The twelve messages 11 to 22 belong to user 1002, are already read, and have their
        // minute set to their id, so the higher ids are the newer ones.
        for (int i = 11; i <= 22; i++) {
            Data.Message m = new Data.Message();
            m.id = i;
            m.user = 1002;
            m.title = "消息" + i;
            m.content = "内容" + i;
            m.addtime = "2025-03-12 10:" + i + ":00";
            m.read = true;
            server.data.messages.add(m);
        }
        ActivityController<MainActivity> c = enter(CUSTOMER, false);
        MainActivity main = c.get();
        click(main, R.id.menuLayout3);
        ListView list = messageList(main);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // One page request fails before the list loads its second page, and the total of 15 shows
        // that the page is fetched in full after the failure.
        nextPageFailsOnce(list, "listmessage");
        waitFor("the second page", () -> list.getAdapter().getCount() == 15);
        assertEquals("消息22", ((ListMessage.Message) list.getAdapter().getItem(0)).title);
        // With the newest first, position 12 of 15 holds message 3, one of the two unread ones.
        int pos = 12; // message 3, unread, third from the end
        assertEquals(3, ((ListMessage.Message) list.getAdapter().getItem(pos)).id);
        list.performItemClick(null, pos, pos);
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        waitFor("the message", () -> screen(detail).contains("您获得44积分，可在结算时抵现。"));
        assertTrue(server.data.messages.stream().filter(m -> m.id == 3).findFirst().get().read);

        detail.onBackPressed(); // the system back key
        returnTo(main, detail);
        c.pause().resume();
        // Opening message 3 marked it read on the server, so after resume the badge drops from 2
        // to 1.
        waitFor("the badge", () -> badge(main, R.id.tab3_Image).equals("1"));
        c.pause().resume(); // back from any other screen: the list starts again from its first page
        settle();
        // A second resume reloads the list, so only the first page of 10 remains.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1", badge(main, R.id.tab3_Image));

        // The unread count asked for on the way back arrives after the main screen is gone.
        list.performItemClick(null, 0, 0);
        MessageDetailActivity read = next(MessageDetailActivity.class);
        read.onBackPressed();
        returnTo(main, read);
        // Main is destroyed while the unread count asked for on return is still pending; `settle`
        // then lets that answer arrive with no screen to update.
        c.pause().stop().destroy();
        settle();
    }

    /** A14: the Mine tab's rows follow the user type, with the version; logout goes back to login, and a guest sees no one's data. */
    @Test
    public void mineTabAndLogout() {
        MainActivity main = enter(BUSINESS, false).get();
        click(main, R.id.menuLayout4);
        assertEquals("fragment4", shown(main));
        StringBuilder mine = new StringBuilder();
        visibleText(frag(main, 4).getView(), mine);
        // The business user's Mine tab shows the user's name and the version, and omits several of
        // a customer's rows such as coupons, cards, points and addresses.
        assertEquals(" [我的] [便利店老王] [v1.0.17] [个人信息] [会员码] [我的订单] [退出登录] [意见反馈] [关于我们] [检查更新]",
                mine.toString());
        click(main, R.id.myLayout6);
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out closes main, opens login with auto login off, and clears the `isLogin` flag.
        assertFalse(login.isAuto);
        assertFalse(MyApplication.isLogin);

        // `login_c` enters main as a guest. The guest's Mine tab lists every row but shows no user
        // name.
        click(login, R.id.login_c);
        MainActivity guest = next(MainActivity.class);
        click(guest, R.id.menuLayout4);
        assertEquals("fragment4", shown(guest));
        mine.setLength(0);
        visibleText(frag(guest, 4).getView(), mine);
        assertEquals(" [我的] [v1.0.17] [个人信息] [我的优惠券] [我的储值卡] [会员码] [我的积分] [消费记录] [我的订单] [退出登录]"
                + " [收货地址] [卡支付管理] [意见反馈] [储值卡充值] [关于我们] [检查更新]", mine.toString());
    }
}
