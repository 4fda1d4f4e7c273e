/*
 * Binds ShopBag.ShopBagItem entries to recycled rows showing an image, a name, a price, a checkbox
 * and an AddDownView stepper. Each bind installs fresh listeners that capture that position's item
 * and then pushes the item's isChecked and count into the widgets, so the widgets show the item
 * and any edit goes back to it. Row views are cached in a ViewHolder tag, and the list is held by
 * reference.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.ShopBag;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView;

import java.util.List;

/**
 * Bag list of ShopBagActivity. The checkbox and the stepper write isChecked and count straight
 * into the items of the caller's list, which the caller reads when it buys the checked bags.
 */
public class ShopBagAdapter extends BaseAdapter {
    /**
     * The caller's list. Edits land in its items, so the caller must keep reading this same list
     * object to see them.
     */
    List<ShopBag.ShopBagItem> list;
    Activity activity;
    LayoutInflater inflater;

    public ShopBagAdapter(Activity activity, List<ShopBag.ShopBagItem> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShopBag.ShopBagItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shop_bag, parent, false);
        }
        // The holder is built once per inflated row and comes back with the row on recycling.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.addDownView = (AddDownView) convertView.findViewById(R.id.adddown);
            convertView.setTag(holder);
        }
        // Final so both listeners below capture this position's item.
        final ShopBag.ShopBagItem item = getItem(position);
        PicassoUtils.load(activity, holder.image, item.image);
        holder.name.setText(item.gdsname);
        // The price line does not change with count; a saleprice of 12.5 shows "12.50" after the
        // currency sign.
        holder.price.setText("￥" + DigitalUtil.keepTwo(item.saleprice));
        // Listeners are replaced before the values are set, so a recycled row writes only to the
        // item it now shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
            }
        });
        // setChecked fires the listener only on a real state change, and then it writes back the
        // item's own value.
        holder.checkBox.setChecked(item.isChecked);
        holder.addDownView.setOnNumChangeListener(new AddDownView.OnNumChangeListener() {
            @Override
            public void onNumChange(View v, float num) {
                // The stepper reports a float, and the cast drops any fraction, so 2.9 is stored
                // as 2.
                item.count = (int) num;
            }
        });
        // This runs after the new listener is set, so if setNum notifies it, the write only
        // repeats the item's own count.
        holder.addDownView.setNum(item.count);
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView name;
        TextView price;
        AddDownView addDownView;
    }
}
