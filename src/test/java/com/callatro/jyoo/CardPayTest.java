/*
 * Tests for card pay on the Mine tab: its status screen, closing it, opening it with an SMS code,
 * ID card and a pay password, and resetting that password. Each test reaches CardManageActivity
 * through cardPay and then fills the forms by view id. The results are checked in the server's
 * user record (coflag, cpassword, idcard) and in MyApplication.isOpenCardPay. The form tests check
 * the client-side checks in the order the screen applies them, then a server refusal, and confirm
 * that the record stays unchanged.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callatro.jyoo.activities.CardManageActivity;
import com.callatro.jyoo.activities.CardRechargeActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.OpenCardActivity;
import com.callatro.jyoo.activities.ResetPayPasswordActivity;

import org.junit.Test;

import shopserver.Data;

/** D1-D3: card pay status, close, open and password reset from the Mine tab's card pay row. */
public class CardPayTest extends MemberScreens {
    /**
     * An ID card number that the open form accepts; its lower-case form passes the same check.
     */
    static final String ID = "11010519491231002X";

    CardManageActivity cardPay(MainActivity main) {
        // Row myLayout8 of the Mine tab opens card pay management.
        mine(main, R.id.myLayout8);
        return next(CardManageActivity.class);
    }

    /** D1: the customer sees card pay open with the card number and closes it. */
    @Test
    public void closeCardPay() {
        CardManageActivity manage = cardPay(enter(CUSTOMER, true).get());
        // screen() lists the visible texts, so this shows the status, the card number and the two
        // actions of an opened card.
        assertEquals("CardManageActivity: [卡支付] [状态：开通] [卡号：8800001002] [重置密码] [关闭]", screen(manage));
        click(manage, R.id.closeButton);
        // Closing logs in again before it finishes the screen, so the test polls for the finish.
        waitFor("re-login and close", manage::isFinishing);
        toast("卡支付关闭成功");
        assertEquals(0, server.user(CUSTOMER).coflag);
        assertFalse(MyApplication.isOpenCardPay);
    }

    /** D2: with card pay closed, open it: SMS code, ID card, the pay password twice. */
    @Test
    public void openCardPay() {
        // coflag 0 is set before entering, so the screen loads in the not-opened state.
        server.user(CUSTOMER).coflag = 0;
        CardManageActivity manage = cardPay(enter(CUSTOMER, true).get());
        assertEquals("CardManageActivity: [卡支付] [状态：未开通] [开通]", screen(manage));
        click(manage, R.id.openButton);
        OpenCardActivity open = next(OpenCardActivity.class);
        // The open form shows the user's phone number.
        assertTrue(screen(open).contains("[13800000002]"));
        click(open, R.id.yzm_send);
        // The code is read from the server once it has been sent, then typed as a user would.
        waitFor("SMS code", () -> server.lastCode(CUSTOMER) != null);
        type(open, R.id.yzm, server.lastCode(CUSTOMER));
        type(open, R.id.idcard, ID);
        type(open, R.id.password, "135790");
        type(open, R.id.password2, "135790");
        click(open, R.id.okButton);
        waitFor("re-login and close", open::isFinishing);
        toast("卡支付开通成功！");
        Data.User u = server.user(CUSTOMER);
        assertEquals(1, u.coflag);
        // The pay password is stored apart from the login password.
        assertEquals("135790", u.cpassword);
        assertEquals(ID, u.idcard);
        assertTrue(MyApplication.isOpenCardPay);
    }

    /** D3: reset the card pay password; the saved login password stays the login password. */
    @Test
    public void resetPayPassword() {
        // The customer starts with card pay open.
        CardManageActivity manage = cardPay(enter(CUSTOMER, true).get());
        click(manage, R.id.resetPasswordButton);
        ResetPayPasswordActivity reset = next(ResetPayPasswordActivity.class);
        click(reset, R.id.yzm_send);
        waitFor("SMS code", () -> server.lastCode(CUSTOMER) != null);
        type(reset, R.id.yzm, server.lastCode(CUSTOMER));
        type(reset, R.id.pwd, "246800");
        type(reset, R.id.pwd_repeat, "246800");
        click(reset, R.id.register);
        waitFor("reset", reset::isFinishing);
        toast("重置成功");
        assertEquals("246800", server.user(CUSTOMER).cpassword);
        // Closing card pay next logs in again with the saved password.
        click(manage, R.id.closeButton);
        waitFor("re-login and close", manage::isFinishing);
        // coflag 0 shows that the close step logged in again successfully after the reset.
        assertEquals(0, server.user(CUSTOMER).coflag);
    }

    /** The open form's checks, in order, and a code the server refuses. */
    @Test
    public void openCardRefusesBadIdPasswordsAndCode() {
        server.user(CUSTOMER).coflag = 0;
        CardManageActivity manage = cardPay(enter(CUSTOMER, true).get());
        click(manage, R.id.openButton);
        OpenCardActivity open = next(OpenCardActivity.class);
        // Every other field is valid first, so each toast below comes from the single check under
        // test.
        type(open, R.id.yzm, "000000");
        type(open, R.id.password, "135790");
        type(open, R.id.password2, "135790");
        // The first number has only 17 characters; the other two have 18 and are still rejected.
        for (String id : new String[]{"11010519491231002", "110105194912310021", "110105194913310021"}) {
            type(open, R.id.idcard, id);
            click(open, R.id.okButton);
            toast("请输入有效身份证");
        }
        // The lower-case ID passes, so the five-digit password is the next check to fail.
        type(open, R.id.idcard, ID.toLowerCase());
        type(open, R.id.password, "13579");
        type(open, R.id.password2, "13579");
        click(open, R.id.okButton);
        toast("密码应为6位数字");
        type(open, R.id.password, "135790");
        type(open, R.id.password2, "135791");
        click(open, R.id.okButton);
        toast("请确认两次密码是否一致");
        type(open, R.id.password2, "135790");
        click(open, R.id.okButton);
        // All client checks pass; the server refuses the code 000000, so card pay stays closed and
        // the form stays open.
        toast("卡支付开通失败！");
        assertEquals(0, server.user(CUSTOMER).coflag);
        assertFalse(open.isFinishing());
    }

    /** The reset form wants 6 letters or digits, twice the same; an empty answer is a failure. */
    @Test
    public void resetRefusesShortMismatchedAndOddPasswords() {
        CardManageActivity manage = cardPay(enter(CUSTOMER, true).get());
        click(manage, R.id.resetPasswordButton);
        ResetPayPasswordActivity reset = next(ResetPayPasswordActivity.class);
        type(reset, R.id.yzm, "123456");
        // Each row is the password, its repeat and the expected toast: too short, mismatched, and
        // containing a space.
        String[][] cases = {{"24680", "24680", "密码应为6位数字"}, {"246800", "246801", "请确认两次密码是否一致"},
                {"2468 0", "2468 0", "密码中有非法字符，请重新输入"}};
        for (String[] c : cases) {
            type(reset, R.id.pwd, c[0]);
            type(reset, R.id.pwd_repeat, c[1]);
            click(reset, R.id.register);
            toast(c[2]);
        }
        type(reset, R.id.pwd, "246800");
        type(reset, R.id.pwd_repeat, "246800");
        server.faults.put("payPasswordReset", 200); // an empty answer
        click(reset, R.id.register);
        toast("重置失败");
        // The failed reset leaves the stored pay password at its starting value.
        assertEquals("666666", server.user(CUSTOMER).cpassword);
    }

    /** Recharging another card wants its number typed the same twice. */
    @Test
    public void rechargeRefusesMismatchedCardNumbers() {
        MainActivity main = login(CUSTOMER, PASSWORD);
        mine(main, R.id.myLayout10);
        CardRechargeActivity recharge = next(CardRechargeActivity.class);
        ((android.widget.CheckBox) recharge.findViewById(R.id.otherCheck)).setChecked(true);
        type(recharge, R.id.czCardEdit, "8800001001");
        type(recharge, R.id.czCardEdit2, "8800001011");
        type(recharge, R.id.amountEdit, "50");
        click(recharge, R.id.payButton);
        // The numbers differ in one digit, which blocks payment before any request.
        toast("两次卡号不一致");
        assertFalse(recharge.isFinishing());
    }
}
