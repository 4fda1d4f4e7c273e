/*
 * ArrayAdapter over HomeGrid tiles built in code. Each tile shows a drawable resource and a label,
 * with its views cached in a ViewHolder tag. The count, items and ids come from ArrayAdapter, so
 * the position or id of a tap is the tile's index in the list.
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

import java.util.List;

/**
 * Menu tiles (icon over label) of the home grids. The fragments act on the tapped position.
 */
public class HomeGridAdapter extends ArrayAdapter<HomeGridAdapter.HomeGrid> {
    LayoutInflater inflater;

    public HomeGridAdapter(Context context, int resource, List<HomeGrid> objects) {
        super(context, resource, objects);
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
        HomeGrid item = getItem(position);
        // drawable must be a valid drawable resource id, since setImageResource loads it from the
        // app's resources.
        holder.image.setImageResource(item.drawable);
        holder.name.setText(item.label);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }

    /**
     * One tile: a drawable resource id and its label.
     */
    public static class HomeGrid {
        /**
         * Package-private fields set only by the constructor; nothing in this class changes them
         * afterwards.
         */
        int drawable;
        String label;

        public HomeGrid(int drawable, String label) {
            this.drawable = drawable;
            this.label = label;
        }
    }
}
