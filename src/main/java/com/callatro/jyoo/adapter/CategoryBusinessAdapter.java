/*
 * Binds CategoryTwo.CategoryTwoResponse items to rows of the adapter_category_business layout,
 * showing the ico image through PicassoUtils and the classname as text. Rows are recycled, and
 * their views are cached in a ViewHolder kept as the row's tag. The list is held by reference, so
 * items the caller adds appear after notifyDataSetChanged.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.CategoryTwo;
import com.callatro.jyoo.utils.PicassoUtils;

import java.util.List;

/**
 * Category rows (icon and name) of the business CategoryFragment.
 */
public class CategoryBusinessAdapter extends BaseAdapter {
    /**
     * Positions index straight into this list, and getItemId returns the position, not an id from
     * the data.
     */
    List<CategoryTwo.CategoryTwoResponse> list;
    Context context;
    LayoutInflater inflater;

    /**
     * The inflater is built once here from the context and reused for every row.
     */
    public CategoryBusinessAdapter(Context context, List<CategoryTwo.CategoryTwoResponse> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CategoryTwo.CategoryTwoResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_category_business, parent, false);
        }
        // A new row has no tag yet, while a recycled row brings its holder, so the lookups run
        // once per row view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        CategoryTwo.CategoryTwoResponse item = getItem(position);
        // The image is requested again on every bind with this item's ico, so the image follows
        // the item now shown.
        PicassoUtils.load(context, holder.image, item.ico);
        holder.name.setText(item.classname);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
