/*
 * Shows first-level categories as a single-selection list. The row at selectedPosition gets a
 * light background, a highlighted title and the left marker; every other row gets the plain style
 * and the right marker. setSelectedPosition moves the highlight and redraws the list. getItemId
 * returns the category's classid instead of the position.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.CategoryOne;
import com.callatro.jyoo.utils.Util;

import java.util.List;

public class CategoryOneAdapter extends ArrayAdapter<CategoryOne.CategoryOneResponse> {
    LayoutInflater inflater;
    /**
     * Starts at 0, so the first row stays highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public CategoryOneAdapter(Context context, int resource, List<CategoryOne.CategoryOneResponse> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public long getItemId(int position) {
        // Uses the server's classid as the row id, so callbacks that receive an id get the
        // category's classid.
        return getItem(position).classid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryOne.CategoryOneResponse item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Falls back to the parent's context when no inflater is set.
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.adapter_good_category_one, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.left = convertView.findViewById(R.id.left);
            holder.right = convertView.findViewById(R.id.right);
            holder.container = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (Util.isEmpty(item.classname)) {
            // INVISIBLE keeps the row's height even when the category has no name.
            holder.title.setVisibility(View.INVISIBLE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.classname);
        }
        // Both branches set every styled property, so a recycled view never keeps another row's
        // highlight.
        if (selectedPosition == position) {
            holder.container.setBackgroundColor(Color.parseColor("#F4F8FB"));
            holder.container.setSelected(true);
            holder.title.setSelected(true);
            holder.title.setTextColor(Color.parseColor("#FEB942"));
            holder.left.setVisibility(View.VISIBLE);
            holder.right.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#EDF2F5"));
            holder.container.setSelected(false);
            holder.title.setSelected(false);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.left.setVisibility(View.INVISIBLE);
            holder.right.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A redraw is needed because the highlight is only applied in getView.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        View left;
        View right;
        TextView title;
        View container;
    }
}
