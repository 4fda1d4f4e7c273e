/*
 * Loads every image path from MediaStore in setData and shows the paths in a grid whose anonymous
 * adapter reads paths and picked directly. A tap toggles a path in picked, but only adds one while
 * picked plus Bimp.drr stays under MAX_PHOTOS, and then relabels the button with the running
 * count. The button returns picked under Constants.TAG_PHOTO. setData calls notifyDataSetChanged
 * on the adapter that initView creates, so initView must run first.
 */
package com.callatro.jyoo.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.Constants;
import com.callatro.jyoo.utils.ImageUtils;
import com.example.testpic.Bimp;
import com.example.testpic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: one grid of the device's images (MediaStore, newest first). The user ticks up to
 * MAX_PHOTOS together with the photos already chosen (Bimp.drr); confirming returns RESULT_OK with
 * the newly picked paths under "photoPath", back closes without a result.
 */
public class ShowPicFolderActivity extends BaseActivity {
    /**
     * Image file paths in query order, filled once by setData; grid positions index straight into
     * this list.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * Paths ticked on this screen, in tap order. Taps toggle, so no path is held twice, and this
     * same list is the one put into the result.
     */
    private final ArrayList<String> picked = new ArrayList<String>();
    private BaseAdapter adapter;
    private Button bt;

    public static void setBackActivity(Activity activity) {
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_image_grid);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("相册");
        bt = (Button) findViewById(R.id.bt);
        GridView grid = (GridView) findViewById(R.id.gridview);
        adapter = new BaseAdapter() {
            public int getCount() {
                return paths.size();
            }

            public Object getItem(int position) {
                return paths.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
                }
                ImageUtils.LoadImage(ShowPicFolderActivity.this, new File(paths.get(position)), (ImageView) view.findViewById(R.id.image));
                ((CheckBox) view.findViewById(R.id.isselected)).setChecked(picked.contains(paths.get(position)));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // A ticked path can always be unticked, even at the limit; only adding is capped.
                if (picked.contains(path)) {
                    picked.remove(path);
                } else if (picked.size() + Bimp.drr.size() >= Constants.MAX_PHOTOS) {
                    showToast("最多选择" + Constants.MAX_PHOTOS + "张图片");
                } else {
                    picked.add(path);
                }
                // The label counts both lists and is written only here, so it first appears after
                // the first tap.
                bt.setText("完成(" + (picked.size() + Bimp.drr.size()) + "/" + Constants.MAX_PHOTOS + ")");
                // Redraws the cells so their checkboxes follow picked.
                adapter.notifyDataSetChanged();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen's picks go into the result; the paths in Bimp.drr are not
                // added.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constants.TAG_PHOTO, picked));
                finish();
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        // Only the DATA column, the file path, is requested.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty and the grid shows nothing.
        if (cursor != null) {
            int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(data));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }
}
