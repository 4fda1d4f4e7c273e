/*
 * ArrayAdapter over ListNotice.Notice items that draws each notice with its title and Pubdate in
 * recycled rows, caching the views in a ViewHolder tag. The count, items and position ids come
 * from ArrayAdapter and the list given to it.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.ListNotice;

import java.util.List;

/**
 * Notice rows (title and date) of NoticeListActivity, which opens the detail of getItem's id.
 */
public class NoticeAdapter extends ArrayAdapter<ListNotice.Notice> {
    LayoutInflater inflater;

    public NoticeAdapter(Activity activity, int resource, List<ListNotice.Notice> objects) {
        // The activity serves as the context for both ArrayAdapter and the inflater.
        super(activity, resource, objects);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_notice, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }
        ListNotice.Notice item = getItem(position);
        holder.title.setText(item.title);
        // Pubdate appears exactly as the server sent it.
        holder.time.setText(item.Pubdate);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
    }
}
