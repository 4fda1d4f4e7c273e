/*
 * ArrayAdapter over ListHot.ListHotResponse items, drawn as tiles with the ico image and
 * storecategoryname. getItemId is overridden to return each item's Id, so the list passes that
 * value to item clicks instead of the position. Row views are recycled and cached in a ViewHolder
 * tag.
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
import com.callatro.jyoo.networks.data.ListHot;
import com.callatro.jyoo.utils.PicassoUtils;

import java.util.List;

/**
 * Hot category tiles of HotFragment (icon over name, in the home grid's tile layout).
 */
public class HotAdapter extends ArrayAdapter<ListHot.ListHotResponse> {
    LayoutInflater inflater;

    public HotAdapter(Context context, int resource, List<ListHot.ListHotResponse> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list view hands this value to OnItemClickListener as its id argument, so a tile whose Id
     * is 17 is clicked with id 17, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        // HotFragment sends the item id as the category to list, so it is the category's Id.
        return getItem(position).Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_home_grid, parent, false);
        }
        // Views are found once per inflated row and kept as the row's tag for later binds.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        ListHot.ListHotResponse item = getItem(position);
        PicassoUtils.load(getContext(), holder.image, item.ico);
        holder.name.setText(item.storecategoryname);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
