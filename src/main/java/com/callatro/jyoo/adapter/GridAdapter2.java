/*
 * Shows the feedback screen's chosen photos, up to three, in a grid, with a trailing add cell
 * while fewer than three are present. setData swaps in the path list and redraws the grid. Each
 * photo cell loads its file through ImageUtils and opens MyGalleryActivity on tap. The add cell
 * opens a dialog, built once and kept in photodialog, that either hands the current paths to
 * ShowPicFolderActivity through Bimp.drr or starts the camera with a new file path saved in
 * SuggestionActivity.addBigImagePath. Results return to SuggestionActivity under CHOSE_PHOTO or
 * TAKE_PHOTO.
 */
package com.callatro.jyoo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.MyGalleryActivity;
import com.callatro.jyoo.activities.ShowPicFolderActivity;
import com.callatro.jyoo.activities.SuggestionActivity;
import com.callatro.jyoo.utils.FileManage;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.Utils;
import com.example.testpic.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示已选中的图片
 */

@SuppressWarnings("deprecation")
public class GridAdapter2 extends BaseAdapter {
    private int selectItem;
    private int count;
    private Context context;
    private List<String> dataList = new ArrayList<String>();
    private Map<String, Object> chooseMap = new HashMap<>();
    private LayoutInflater inflater;
    private Point mPoint = new Point(0, 0);
    private FileManage fileManager;
    private SuggestionActivity activity;
    private GridView mGridView;
    AlertDialog photodialog;

    public GridAdapter2(SuggestionActivity activity, List<String> dataList, GridView gridView1) {
        this.activity = activity;
        this.mGridView = gridView1;
        inflater = LayoutInflater.from(activity);
        fileManager = new FileManage(activity);
    }

    /**
     * Replaces the list reference rather than copying its contents, so later changes to data show
     * on the next redraw.
     */
    public void setData(List<String> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 未满3张时多出一格用于添加图片
        if (dataList != null && dataList.size() > 0) {
            // Examples: two paths give three cells, the third being the add cell; three paths give
            // exactly three photo cells; no paths give the single add cell.
            return dataList.size() < 3 ? dataList.size() + 1 : dataList.size();
        } else {
            return 1;//初始页面时
        }

    }

    @Override
    public Object getItem(int position) {

        if (dataList != null) {
            return dataList.get(position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public ImageView imageView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh item view and ignores convertView, so nothing from a recycled
        // cell carries over.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.ssp_grid_item, null);
        holder.imageView = (ImageView) view.findViewById(R.id.item_image);

        view.setTag(holder);

        holder.imageView.setVisibility(View.VISIBLE);

        // With photos present, the cell whose index equals the list size is the add cell. The
        // other cells are photos, and each keeps its path as the image tag.
        if (dataList != null && dataList.size() > 0) {
            //最后一个（即“+”）
            if (position == dataList.size()) {
                //绑定默认图片
                holder.imageView.setImageResource(R.drawable.ic_photo);
                if (dataList.size() == 3) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.imageView.setTag(dataList.get(position));
                String pathString = dataList.get(position);
                File file = new File(pathString);
                ImageUtils.LoadImage(activity, file, holder.imageView);
            }
        } else {
            // With no photos, position 0 is the only cell and shows the add icon.
            holder.imageView.setImageResource(R.drawable.ic_photo);
        }

        //添加点击事件

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the same test as drawing does, so with an empty list a tap on position 0
                // opens the add dialog.
                if (position == dataList.size()) {
                    // The dialog and its button listeners are built on the first tap only and
                    // reused afterwards.
                    if (photodialog == null) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        View view = LayoutInflater.from(activity).inflate(R.layout.upload_dialog, null);
                        view.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Bimp.drr is refilled from the current list, capped at three, so
                                // the folder screen starts from what the grid shows.
                                Bimp.drr.clear();
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (Bimp.drr.size() < 3) {
                                        Bimp.drr.add(dataList.get(i));
                                    }
                                }
                                ShowPicFolderActivity.setBackActivity(activity);
                                Intent intent = new Intent(activity, ShowPicFolderActivity.class);
                                activity.startActivityForResult(intent, SuggestionActivity.CHOSE_PHOTO);
                                photodialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file name is the current time in milliseconds plus .jpg,
                                // inside FileManage's save folder. The static field lets
                                // SuggestionActivity find the photo when the camera returns.
                                String addBigImagePath = FileManage.getSaveImagePath() + System.currentTimeMillis() + ".jpg";
                                SuggestionActivity.addBigImagePath = addBigImagePath;
                                Utils.openCamera(activity, addBigImagePath, SuggestionActivity.TAKE_PHOTO);
                                photodialog.dismiss();

                            }
                        });

                        photodialog = dialog.create();
                        photodialog.show();
                        // The custom layout is set after show so that it replaces the content the
                        // dialog installs when first shown. The width is the screen width minus
                        // the dialog_edge margin.
                        photodialog.setContentView(view);
                        int width = Utils.getWindowWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.dialog_edge);
                        photodialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    photodialog.show();
                } else {
                    //预览grid中展示的图片
                    intent = new Intent(activity, MyGalleryActivity.class);
                    // Every photo cell starts the same gallery intent.
                    activity.startActivity(intent);
                }

            }
        });

        return view;
    }
}
