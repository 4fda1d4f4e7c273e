/*
 * Exercises scan-to-buy from the home grid tile to the cart. `tapTile` finds a tile by its label
 * and taps it, which starts the store check. The check's dialogs are caught with `dialog`. For the
 * camera, `camera` pulls the scanner's private `Camera` and `frame` draws an EAN-13 into an NV21
 * preview buffer fed to its callback. Typed codes go through the scanner's edit box to the result
 * screens. Every step ends by checking the server cart or what was started.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.SaomaResultActivity;
import com.callatro.jyoo.activities.SaomaResultActivity1;
import com.callatro.jyoo.activities.SaomaResultActivity2;
import com.callatro.jyoo.utils.zxing.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import shopserver.Data;

/** B12 scan to buy: the home scan tile, the store check, the scanner and its result screens. */
public class ScanBuyTest extends AppTestBase {

    /**
     * Tests move the device by setting this property, so it is cleared after each one to keep the
     * next test at the default position.
     */
    @After
    public void homePosition() {
        System.clearProperty("baidu.latitude");
    }

    /** B12: a customer at the store taps 扫码购物, the camera reads an EAN-13 and the goods go to the cart. */
    @Test
    public void customerScansGoodsIntoCart() throws Exception {
        tapTile(login(CUSTOMER, PASSWORD), R.id.fragment_c, "扫码购物");
        MipcaActivityCapture scanner = next(MipcaActivityCapture.class);
        // Feeds a drawn barcode frame to the real camera's preview callback, as if the camera had
        // seen the goods.
        shadowOf(camera(scanner)).invokePreviewCallback(frame("6901234500011"));
        SaomaResultActivity result = next(SaomaResultActivity.class);
        assertTrue(screen(result), screen(result).contains("[纯牛奶250ml×12盒] [现价：39.90元] [库存：50.0]"));
        click(result, R.id.okButton);
        waitFor("added", result::isFinishing);
        toast("添加购物车成功");
        Data.CartLine line = server.user(CUSTOMER).cart.get(0);
        // All three fields are joined into one string so a single comparison shows every mismatch.
        assertEquals("100004 1.0 scanned 1", line.gdscode + " " + line.qty + " scanned " + line.scanned);
        // The app's cart counter follows the single added line.
        assertEquals(1, MyApplication.carNum);
    }

    /** The store check's other answers, on the business tile: 2 asks first, 3 only tells. */
    @Test
    public void storeCheckAwayFromStore() {
        MainActivity main = login(BUSINESS, PASSWORD);
        System.setProperty("baidu.latitude", "37.8906"); // about 2.2 km north of store 0101
        tapTile(main, R.id.fragment_b, "扫码购");
        AlertDialog ask = dialog();
        // The "ask" answer names the distance and offers to go on anyway.
        assertEquals("您距离迎泽店约2.2公里，不在门店内，确定继续扫码购物吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(MipcaActivityCapture.class);

        System.setProperty("baidu.latitude", "38.0706"); // about 22 km away
        tapTile(main, R.id.fragment_b, "扫码购");
        AlertDialog tell = dialog();
        assertEquals("您不在迎泽店附近，无法使用扫码购物", shadowOf(tell).getTitle().toString());
        tell.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so that any activity the "tell" dialog might start would
        // be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started: this answer only informs.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Typed codes: an unknown one opens the not-found screen, a price label adds its weight and money. */
    @Test
    public void typedUnknownCodeAndPriceLabel() {
        login(CUSTOMER, PASSWORD);
        // Built directly, skipping the home tile and its store check.
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        type(scanner, R.id.edit_tx, "6900000000000");
        click(scanner, R.id.ok);
        // An unknown code opens the not-found screen, whose OK button returns to the scanner.
        click(next(SaomaResultActivity2.class), R.id.okButton);

        scanner = next(MipcaActivityCapture.class);
        type(scanner, R.id.edit_tx, "2100003016003");
        click(scanner, R.id.ok);
        SaomaResultActivity1 label = next(SaomaResultActivity1.class);
        // The label screen shows the goods and its unit price.
        assertTrue(screen(label), screen(label).contains("[五花肉] [现价：32.00元]"));
        click(label, R.id.okContinueButton);
        next(MipcaActivityCapture.class);
        Data.CartLine line = server.user(CUSTOMER).cart.get(0);
        // The cart line holds 0.5 at 32.00, which is 16.0 of money.
        assertEquals("100003 0.5 16.0", line.gdscode + " " + line.qty + " " + line.qty * line.price);
    }

    /** Taps the home grid's tile with this label; the tile asks for a fix and then the store check. */
    static void tapTile(MainActivity main, int fragment, String label) {
        View menu = main.getSupportFragmentManager().findFragmentById(fragment).getView();
        GridView grid = (GridView) menu.findViewById(R.id.gridview);
        // Each tile is built from the adapter rather than read from the grid's children, so a tile
        // is found even if the grid has not laid it out.
        for (int i = 0; i < grid.getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) tile.findViewById(R.id.name)).getText().toString())) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        // No tile carries the label.
        throw new AssertionError("no tile " + label);
    }

    static AlertDialog dialog() {
        // A `ProgressDialog` is also an `AlertDialog` and can show first while loading, so it is
        // skipped.
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Forgets the dialog so the next call waits for a new one instead of returning this one
        // again.
        ShadowAlertDialog.reset();
        return d;
    }

    static Camera camera(MipcaActivityCapture scanner) throws Exception {
        // The scanner keeps its `Camera` in a private field, read by reflection.
        Field f = MipcaActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(scanner);
    }

    /** A 640x480 NV21 preview frame whose luminance shows the code as an EAN-13 barcode. */
    static byte[] frame(String code) throws Exception {
        int w = 640, h = 480;
        // NV21 is a full-size Y plane followed by interleaved chroma at half the size: 640 × 480 ×
        // 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma. The loop below overwrites the whole Y plane, so only the chroma
        // keeps this value.
        Arrays.fill(nv21, (byte) 128);
        // Asks for a barcode 400 wide and 160 high; the sizes of the returned matrix are used
        // below.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Centres the code: with a 400 × 160 matrix, bars start at x 120 and y 160.
                int bx = x - (w - bars.getWidth()) / 2, by = y - (h - bars.getHeight()) / 2;
                boolean black = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
                // Writes only the luminance byte: 0 where a bar is, 255 elsewhere.
                nv21[y * w + x] = (byte) (black ? 0 : 255);
            }
        return nv21;
    }
}
