/*
 * Adapter for poster items that always reports three rows, whatever the size of the list handed to
 * ArrayAdapter. Each row inflates adapter_hb, whose root is kept in the holder as an ImageView.
 * getView sets no image, so the row shows whatever the layout itself defines.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.Listdtl;

import java.util.List;

public class HBAdapter extends ArrayAdapter<Listdtl.Poster> {
    LayoutInflater inflater;

    public HBAdapter(Context context, int resource, List<Listdtl.Poster> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 3;
    }

    public static class ViewHolder {
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_hb, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            // The cast requires adapter_hb's root view to be an ImageView.
            viewHolder.image = (ImageView) convertView;
            convertView.setTag(viewHolder);
        }
        return convertView;
    }
}
