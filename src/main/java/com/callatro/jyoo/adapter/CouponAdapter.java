/*
 * Fills recycled coupon rows from ListCoupon.Coupon items. The amount and the minimum spend go
 * through DigitalUtil.keepTwo, and the name and end date are shown as received. Views are cached
 * in a ViewHolder tag, and the list is kept by reference, with positions indexing it directly.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.ListCoupon;

import java.util.List;

/**
 * Coupon rows of CouponActivity and ChooseCouponActivity. Rows take no clicks of their own, so the
 * list's item click (choosing a coupon) gets them.
 */
public class CouponAdapter extends BaseAdapter {
    List<ListCoupon.Coupon> list;
    LayoutInflater inflater;

    public CouponAdapter(Activity activity, List<ListCoupon.Coupon> list) {
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListCoupon.Coupon getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_coupon, parent, false);
        }
        // The holder is created once per inflated row and comes back with the row when it is
        // recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.minMoney = (TextView) convertView.findViewById(R.id.minMoney);
            holder.endDate = (TextView) convertView.findViewById(R.id.endDate);
            convertView.setTag(holder);
        }
        ListCoupon.Coupon item = getItem(position);
        // The currency sign is fixed and the number always has two decimals, so a usemoney of 5
        // shows as "5.00" after the sign.
        holder.money.setText("￥" + DigitalUtil.keepTwo(item.usemoney));
        holder.name.setText(item.tickname);
        // minsalemoney is rounded half up the same way, so 49.995 shows as "50.00" inside the
        // condition text.
        holder.minMoney.setText("满" + DigitalUtil.keepTwo(item.minsalemoney) + "元可用");
        // enddate is neither parsed nor reformatted; the server's text appears after the label.
        holder.endDate.setText("有效期至：" + item.enddate);
        return convertView;
    }

    static class ViewHolder {
        TextView money;
        TextView name;
        TextView minMoney;
        TextView endDate;
    }
}
