/*
 * Checks the bank SMS parsing under Robolectric: one test runs the app's own testParseSms and
 * reads the JSON that it logs, and the other parses a message with a hand-built Regular.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callatro.jyoo.test.BankMessageParse;
import com.callatro.jyoo.test.Regular;
import com.callatro.jyoo.test.SMS;
import com.callatro.jyoo.test.Test;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A16: the first commit's own SMS test runs, and the parse rules it rests on hold. */
@RunWith(RobolectricTestRunner.class)
public class BankSmsTest {

    @org.junit.Test
    public void firstCommitTestParsesTheTransferMessage() throws Exception {
        new Test().testParseSms();
        // testParseSms logs its parsed result as JSON under this tag, and the first item is that
        // result.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("BankMessage:").get(0);
        JsonObject msg = JsonParser.parseString(item.msg).getAsJsonObject();
        assertEquals("4578", msg.get("tail").getAsString());
        assertEquals("1000", msg.get("balance").getAsString());
        assertEquals("0", msg.get("tradeType").getAsString());
        assertEquals("转入", msg.get("tradeContent").getAsString());
        assertEquals("100", msg.get("tradeNum").getAsString());
        assertEquals("12月19日17时55分", msg.get("tradeTime").getAsString());
        // The key is present but holds JSON null, as isJsonNull shows, and the message never sets
        // it.
        assertEquals(true, msg.get("cardtype").isJsonNull());
    }

    @org.junit.Test
    public void costWithoutIncomeIsTypeOneAndAmountsLoseTheirCommas() {
        Regular regular = new Regular();
        regular.Income = "存入";
        regular.Cost = "消费";
        regular.TranAmount = "(?<=消费)(\\d{1,3},)*\\d+(\\.\\d{0,2})?";
        // The message contains the cost word and not the income word, so tradeType is "1". The
        // lookbehind matches "1,234.50", and the commas are removed, giving "1234.50"; tail is
        // never given a rule here, so it stays null.
        BankMessageParse msg = SMS.parseMsg("您的账户消费1,234.50元", regular);
        assertEquals("1", msg.tradeType);
        assertEquals("消费", msg.tradeContent);
        assertEquals("1234.50", msg.tradeNum);
        assertNull(msg.tail);
    }
}
