/*
 * Drives the suggestion screens end to end against the test shop server: the list, writing a new
 * suggestion with up to three photos, and the detail with its reply. Photos come from Media, a
 * content provider registered under the MediaStore authority over an in-memory SQLite table; the
 * album lists its rows and the camera writes through it. photo writes single-colour JPEGs, and
 * near matches the images the server serves back to those colours. Each test registers Media
 * first, then logs in and opens the list before any screen reads images.
 */
package com.callatro.jyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callatro.jyoo.activities.ShowPicFolderActivity;
import com.callatro.jyoo.activities.SuggestionActivity;
import com.callatro.jyoo.activities.SuggestionDetailActivity;
import com.callatro.jyoo.activities.SuggestionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import shopserver.Data;

/** D9: suggestions: list, a new one with photos from the album or the camera, its detail. */
public class SuggestionTest extends MemberScreens {

    /** The device's image store (MediaStore's "media" provider), over the rows the test inserts. */
    public static class Media extends ContentProvider {
        /**
         * Made in onCreate, one per provider instance; every URI reads and writes the same images
         * table.
         */
        SQLiteDatabase db;

        public boolean onCreate() {
            // A null path gives an in-memory database, so rows last only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
            return true;
        }

        /**
         * The URI is ignored, so a row's URI alone does not pick that row; the camera test adds an
         * _id selection for that.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends in the new row id, which the camera test reads back with
            // ContentUris.parseId.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        public String getType(Uri uri) {
            return null;
        }

        /** scan_file: the platform turns a file:// URI that an app of an old target hands out into a row's URI. */
        public Bundle call(String method, String path, Bundle extras) {
            // Any method name is handled the same way: the path becomes a new row, and that row's
            // URI goes back under EXTRA_STREAM.
            ContentValues v = new ContentValues();
            v.put("_data", path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        /**
         * Nothing is deleted or updated, so rows stay until the provider goes away.
         */
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a real image file of one colour. */
    static File photo(File file, int rgb) throws Exception {
        // Parent folders are made first, since ImageIO.write cannot create missing folders.
        file.getParentFile().mkdirs();
        // 240 by 180 pixels; the checks read the centre pixel at (120, 90).
        BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, rgb);
        // JPEG is lossy, so the colours read back are close to rgb but not exact, which is why
        // near is used to compare.
        ImageIO.write(img, "jpg", file);
        return file;
    }

    /**
     * Compares two 0xRRGGBB colours by the sum of their per-channel differences and is true below
     * 48.
     */
    static boolean near(int rgb, int other) {
        int d = 0;
        // Shifts 0, 8 and 16 take blue, green and red: 0xE53935 against 0xE33A36 sums 1 + 1 + 2 =
        // 4, which is near, while 0xE53935 against 0x43A047 sums 18 + 103 + 162 = 283.
        for (int shift = 0; shift < 24; shift += 8) d += Math.abs((rgb >> shift & 255) - (other >> shift & 255));
        return d < 48;
    }

    /** Taps the grid's "add photo" cell and picks album or camera in the dialog it opens. */
    static void addPhoto(SuggestionActivity suggest, int choice) {
        // The add cell is the grid's last cell, so its position is count - 1.
        GridView grid = (GridView) suggest.findViewById(R.id.imageGrid);
        row(grid, grid.getCount() - 1).performClick();
        // choice is the id of a button in the dialog, R.id.album or R.id.camera.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    SuggestionActivity newSuggestion(SuggestionListActivity list) {
        click(list, R.id.title_right);
        return next(SuggestionActivity.class);
    }

    /** D9: three album photos with the text go up; the list shows it; the detail shows the reply. */
    @Test
    public void submitWithAlbumPhotosAndReadReply() throws Exception {
        // Registered before login, so the album reads the rows inserted below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        int[] colours = {0xE53935, 0x43A047, 0x1E88E5, 0x212121};
        for (int i = 0; i < 4; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, photo(new File(dcim, "p" + i + ".jpg"), colours[i]).getPath());
            // Increasing date_added makes p3 the newest and p0 the oldest; the check of the sent
            // colours below depends on this order.
            v.put(MediaStore.Images.Media.DATE_ADDED, 1700000000 + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }

        mine(login(CUSTOMER, PASSWORD), R.id.myLayout9);
        SuggestionListActivity list = next(SuggestionListActivity.class);
        shows(list, "希望增加夜间配送");
        SuggestionActivity suggest = newSuggestion(list);
        type(suggest, R.id.suggestion_title, "晚上十点后能送货吗？");
        addPhoto(suggest, R.id.album);
        ShowPicFolderActivity album = next(ShowPicFolderActivity.class);
        AbsListView pics = (AbsListView) album.findViewById(R.id.gridview);
        assertEquals(4, pics.getCount());
        // Clicks the four cells in grid order, so the fourth click goes past the limit of three.
        for (int i = 0; i < 4; i++) pics.performItemClick(row(pics, i), i, i);
        toast("最多选择3张图片");
        assertTrue(screen(album).contains("[完成(3/3)]"));
        click(album, R.id.bt);
        returnTo(suggest, album);
        // Three photos and no add cell; with one photo the camera test counts 2 cells, so the add
        // cell is gone once three are chosen.
        assertEquals(3, ((GridView) suggest.findViewById(R.id.imageGrid)).getCount());

        click(suggest, R.id.ok);
        waitFor("sent", suggest::isFinishing);
        toast("提交成功");
        Data.Suggestion s = server.data.suggestions.get(1);
        // The server stores the text encoded, so it is decoded before it is compared.
        assertEquals("晚上十点后能送货吗？", Uri.decode(s.content));
        assertEquals(3, s.images.size());
        // Served back as images: the newest three (the fourth was refused), in any order.
        Set<Integer> sent = new TreeSet<>();
        for (String image : s.images) {
            // Each stored image is fetched from the shop server, and its centre pixel is mapped to
            // the colour index it is near.
            int got = ImageIO.read(new URL(server.shopBase() + "/" + image)).getRGB(120, 90);
            for (int i = 0; i < 4; i++) if (near(got, colours[i])) sent.add(i);
        }
        // Positions 0 to 2 held p3, p2 and p1 and the refused fourth click was p0, so the album
        // lists newest first and indices 1, 2 and 3 were sent.
        assertEquals("[1, 2, 3]", sent.toString());

        returnTo(list, suggest);
        shows(list, "晚上十点后能送货吗？");
        // The reply is written straight into the server's data, stored encoded like the content;
        // the detail shows it, so the detail reads the suggestion from the server when it opens.
        s.reply = Uri.encode("可以，已开通夜间配送");
        s.retime = "2025-03-10 09:00:00";
        ListView rows = (ListView) list.findViewById(R.id.list);
        // Row 0 is the new suggestion, as the detail's title shows.
        rows.performItemClick(row(rows, 0), 0, 0);
        SuggestionDetailActivity detail = next(SuggestionDetailActivity.class);
        String text = shows(detail, "可以，已开通夜间配送");
        // Title, add time, reply and reply time, in this order.
        assertTrue(text, text.startsWith("SuggestionDetailActivity: [建议详情] [晚上十点后能送货吗？] [" + s.addtime
                + "] [可以，已开通夜间配送] [2025-03-10 09:00:00]"));
        // Three images on the detail, with no add cell.
        assertEquals(3, ((GridView) detail.findViewById(R.id.imageGrid)).getCount());
    }

    /** A photo from the camera; an empty suggestion is refused before anything is sent; a failed send can be sent again. */
    @Test
    public void cameraPhotoAndEmptySuggestion() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Blanks the earlier suggestion's text for the row check at the end.
        server.data.suggestions.get(0).content = "";
        mine(login(CUSTOMER, PASSWORD), R.id.myLayout9);
        SuggestionListActivity list = next(SuggestionListActivity.class);
        SuggestionActivity suggest = newSuggestion(list);
        addPhoto(suggest, R.id.camera);
        // No camera really runs: the test takes the started intent and plays the camera itself.
        Intent camera = shadowOf(suggest).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is a row of the Media provider; its _data column gives the file path the
        // camera is to write.
        Cursor file = suggest.getContentResolver().query(out, new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(out))}, null);
        assertTrue(file.moveToFirst()); // the camera writes through the image store to the app's file
        photo(new File(file.getString(0)), 0x8E24AA);
        // RESULT_OK with null data, as a camera that wrote to EXTRA_OUTPUT returns, so the app
        // must find the photo through the URI it chose.
        shadowOf(suggest).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo plus the add cell.
        assertEquals(2, ((GridView) suggest.findViewById(R.id.imageGrid)).getCount());

        click(suggest, R.id.ok);
        toast("请输入建议内容");
        // Still only the suggestion that was already there, so the empty one was never sent.
        assertEquals(1, server.data.suggestions.size());
        type(suggest, R.id.suggestion_title, "收银台排队太久");
        // With 500 registered for addSuggestion, this send fails and the app shows its fetch
        // error.
        server.faults.put("addSuggestion", 500);
        click(suggest, R.id.ok);
        toast("数据获取失败");
        // The latest dialog is the send's progress spinner, which must be closed after the
        // failure.
        assertFalse("the spinner is closed", ShadowDialog.getLatestDialog().isShowing());
        server.faults.clear();
        click(suggest, R.id.ok);
        waitFor("sent", suggest::isFinishing);
        // The photo taken earlier is still attached after the failed attempt.
        List<String> images = server.data.suggestions.get(1).images;
        assertEquals(1, images.size());

        // The earlier suggestion has no text: its row, redrawn from the new one's, shows none.
        returnTo(list, suggest);
        shows(list, "收银台排队太久");
        ListAdapter rows = ((ListView) list.findViewById(R.id.list)).getAdapter();
        StringBuilder shown = new StringBuilder();
        // Row 0, the new suggestion, is drawn first, and its view is passed to row 1 as the
        // recycled convertView; row 1's empty text must clear the title left over from row 0
        // rather than keep it.
        visibleText(rows.getView(1, rows.getView(0, null, null), null), shown);
        assertFalse(shown.toString(), shown.toString().contains("收银台排队太久"));
    }
}
