/*
 * Binds SetAlwaysBuy.Good items to rows. Each getView reuses or inflates a row, caches its views
 * in a ViewHolder stored as the row's tag, and then fills the image, name, purchase count and
 * checkbox. The list is held by reference, so the screens' changes show after
 * notifyDataSetChanged, and checkbox taps change the items in that same list.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.SetAlwaysBuy;
import com.callatro.jyoo.utils.PicassoUtils;

import java.util.List;

/**
 * Goods grid of SetAlwaysBuyActivity and CancelAlwaysBuyActivity. The checkbox writes isCheck into
 * the item, which the screens read through getItem to send the checked Gdscodes.
 */
public class AlwaysBuyAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; getCount and getItem read it on every call, so it must
     * not be null.
     */
    List<SetAlwaysBuy.Good> list;
    Context context;
    LayoutInflater inflater;

    public AlwaysBuyAdapter(List<SetAlwaysBuy.Good> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SetAlwaysBuy.Good getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_always_buy, parent, false);
        }
        // Only a freshly inflated row has no tag; later binds of that row skip the findViewById
        // lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.times = (TextView) convertView.findViewById(R.id.times);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        }
        // Final so the checkbox listener created below can capture this position's item.
        final SetAlwaysBuy.Good item = getItem(position);
        PicassoUtils.load(context, holder.image, item.imageurl);
        holder.name.setText(item.Name);
        holder.times.setText("购买" + item.Times + "次");
        // The listener is replaced before setChecked, so a recycled row never changes another item.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isCheck = isChecked;
            }
        });
        // setChecked fires the new listener only on a real state change, and then the listener
        // writes back the value the item already holds.
        holder.checkBox.setChecked(item.isCheck);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView times;
        CheckBox checkBox;
    }
}
