/*
 * Tests the two photo viewers used by suggestions. The first test picks two photos through the
 * album picker, pages through them with a real swipe, and deletes them one at a time. As it does
 * so it checks the static path lists that the adding screen and the viewer share. The second test
 * adds a server image to a seeded suggestion and opens the image grid at its second tile.
 * `suggestions` and `photo` are the helpers that reach the list screen and make picture files.
 */
package com.callatro.jyoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MyGalleryActivity2;
import com.callatro.jyoo.activities.MyGalleryActivity;
import com.callatro.jyoo.activities.ShowPicFolderActivity;
import com.callatro.jyoo.activities.SuggestionActivity;
import com.callatro.jyoo.activities.SuggestionDetailActivity;
import com.callatro.jyoo.activities.SuggestionListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** B16 photo viewers: picked photos with delete, and server images opened at the tapped one. */
public class GalleryTest extends GoodsTestBase {

    @Test
    public void pickedPhotosPageAndDelete() throws Exception {
        SuggestionListActivity suggestions = suggestions();
        click(suggestions, R.id.title_right);
        SuggestionActivity add = next(SuggestionActivity.class);
        GridView grid = (GridView) add.findViewById(R.id.imageGrid);
        // While the grid holds no photos, tile 0 opens the dialog that offers the album.
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ShowPicFolderActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) photos.add(photo(add, name));
        // The picker's result is delivered by hand, with the paths under the "photoPath" key. The
        // grid then shows three tiles: the two photos and one more.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photoPath", photos));
        assertEquals(3, grid.getAdapter().getCount());

        // After the pick, tile 0 is the first photo, so the viewer opens on it as 1 of 2.
        grid.getAdapter().getView(0, null, grid).performClick();
        MyGalleryActivity gallery = next(MyGalleryActivity.class);
        assertTrue(screen(gallery).contains("[1/2]"));
        // A swipe to the left over the photo shows the next one.
        int[] at = new int[2];
        gallery.findViewById(R.id.imageSwitch).getLocationInWindow(at);
        View window = gallery.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A drag from x 300 through 200 to 50, with events 20 ms apart, crosses 250 px leftward.
        // It runs at a height 50 px below the top of the image switcher, so the gesture starts on
        // the photo.
        int[] xs = {300, 200, 50}, actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], at[1] + 50, 0));
        assertTrue(screen(gallery).contains("[2/2]"));

        click(gallery, R.id.imagebutton);
        // Confirming the delete dialog removes the photo on show, the second one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(screen(gallery).contains("[1/1]"));
        // The viewer edits `SuggestionActivity`'s static lists in place, so the adding screen sees
        // the deletion without any result being passed back.
        assertEquals("[" + photos.get(0) + "]", SuggestionActivity.bigPicPath.toString());
        assertEquals(1, SuggestionActivity.choosePicPath.size());
        click(gallery, R.id.imagebutton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        // Deleting the last photo closes the viewer and leaves the shared list empty.
        assertTrue(gallery.isFinishing());
        assertTrue(SuggestionActivity.bigPicPath.isEmpty());
    }

    @Test
    public void serverImagesOpenAtTheTappedOne() {
        // The seeded suggestion already has one image, so this makes two, and tile 1 is the one
        // just added.
        server.data.suggestions.get(0).images.add("upload/img/red.png");
        SuggestionListActivity suggestions = suggestions();
        tapItem((ListView) suggestions.findViewById(R.id.list), 0);
        SuggestionDetailActivity detail = next(SuggestionDetailActivity.class);
        GridView grid = (GridView) detail.findViewById(R.id.imageGrid);
        // The image grid's adapter is set only after the detail has loaded, so the test waits for
        // it before tapping.
        waitFor("the images", () -> grid.getAdapter() != null);
        grid.getAdapter().getView(1, null, grid).performClick();
        MyGalleryActivity2 gallery = next(MyGalleryActivity2.class);
        // All the image paths go to the viewer in the "image" extra, and the pager starts at the
        // tapped index 1 rather than at 0.
        assertEquals(2, gallery.getIntent().getStringArrayListExtra("image").size());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping the page on show closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
    }

    static SuggestionListActivity suggestions() {
        MainActivity main = login(CUSTOMER, PASSWORD);
        // Tile 5 of the home grid in `fragment_c` opens the suggestion list; the helper then waits
        // until the list's adapter is set.
        tapItem((GridView) home(main).fragment_c.getView().findViewById(R.id.gridview), 5);
        SuggestionListActivity list = next(SuggestionListActivity.class);
        waitFor("the suggestions", () -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
        return list;
    }

    /** A photo in the album, as the picker hands it back. */
    static String photo(Activity a, String name) throws Exception {
        // The file goes in the activity's cache dir, and its path string is what gets compared
        // with the shared path lists.
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 400×300 bitmap saved as PNG gives the viewers a real image file to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
