/*
 * Binds ListMessage.Message items to rows showing a title, a time and an unread marker, recycling
 * the row views through a ViewHolder tag. The count and items are read straight from the list
 * reference, and ids are positions.
 */
package com.callatro.jyoo.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.api.IMessage;
import com.callatro.jyoo.networks.data.ListMessage;

import java.util.List;

/**
 * Message rows of Fragment3. getItem returns the Message, whose id the fragment opens. The list is
 * kept by reference, so pages appended to it show after notifyDataSetChanged.
 */
public class MessageAdapter extends BaseAdapter {
    List<ListMessage.Message> list;
    LayoutInflater inflater;

    public MessageAdapter(FragmentActivity activity, List<ListMessage.Message> list) {
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListMessage.Message getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_message, parent, false);
        }
        // Only newly inflated rows lack a holder; recycled rows reuse the views they found before.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.unread = (TextView) convertView.findViewById(R.id.unread);
            convertView.setTag(holder);
        }
        ListMessage.Message item = getItem(position);
        holder.title.setText(item.title);
        // addtime is shown exactly as the server sent it, without formatting.
        holder.time.setText(item.addtime);
        // flag 0 is an unread message, as messageFlag 0 asks the server for the unread ones.
        holder.unread.setVisibility(item.flag == IMessage.MESSAGE_STATE_UNREAD ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView unread;
    }
}
