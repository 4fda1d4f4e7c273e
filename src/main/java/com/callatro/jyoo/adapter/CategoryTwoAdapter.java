/*
 * ArrayAdapter over CategoryTwo.CategoryTwoResponse items that draws each one as a tile with its
 * ico image and classname. ArrayAdapter supplies the count, the items and the position ids from
 * the list given to the constructor. getView inflates the adapter_home_grid tile and caches its
 * views in a ViewHolder tag.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.CategoryTwo;
import com.callatro.jyoo.utils.PicassoUtils;

import java.util.List;

/**
 * Subclasses that have an icon: the icon grid of the customer CategoryFragment, in the home
 * grid's tile layout.
 */
public class CategoryTwoAdapter extends ArrayAdapter<CategoryTwo.CategoryTwoResponse> {
    LayoutInflater inflater;

    public CategoryTwoAdapter(Context context, int resource, List<CategoryTwo.CategoryTwoResponse> objects) {
        super(context, resource, objects);
        // The inflater is created once and reused by every getView call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_home_grid, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        CategoryTwo.CategoryTwoResponse item = getItem(position);
        // getContext returns the context that was passed to the constructor and kept by
        // ArrayAdapter.
        PicassoUtils.load(getContext(), holder.image, item.ico);
        holder.name.setText(item.classname);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
