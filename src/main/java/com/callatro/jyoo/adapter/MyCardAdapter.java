/*
 * Binds ListMoneyCardDtl.Card entries to recycled rows through a ViewHolder tag; the list is held
 * by reference, and positions index it directly. Money values go through DigitalUtil.keepTwo, and
 * the other fields are shown as received.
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
import com.callatro.jyoo.networks.data.ListMoneyCardDtl;

import java.util.List;

/**
 * Stored-value card ledger of MyCardActivity: one row per change with its type, amount, balance
 * after it and time.
 */
public class MyCardAdapter extends BaseAdapter {
    List<ListMoneyCardDtl.Card> list;
    LayoutInflater inflater;

    public MyCardAdapter(Activity activity, List<ListMoneyCardDtl.Card> list) {
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListMoneyCardDtl.Card getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_card, parent, false);
        }
        // The holder is created once per inflated row and reused whenever the row is recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.typeText);
            holder.changeMoneyText = (TextView) convertView.findViewById(R.id.changeMoneyText);
            holder.balanceText = (TextView) convertView.findViewById(R.id.balanceText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            convertView.setTag(holder);
        }
        ListMoneyCardDtl.Card card = getItem(position);
        // changeType is displayed as given; no codes are mapped here.
        holder.typeText.setText(card.changeType);
        // No sign is added here; a negative amount keeps its minus, so -20 gives "-20.00".
        holder.changeMoneyText.setText(DigitalUtil.keepTwo(card.Changemoney));
        // toPlainString adds no group separators, so a Balance of 1234.5 shows as "1234.50" after
        // the label.
        holder.balanceText.setText("余额：" + DigitalUtil.keepTwo(card.Balance));
        // Saletime appears exactly as received.
        holder.timeText.setText(card.Saletime);
        return convertView;
    }

    static class ViewHolder {
        TextView typeText;
        TextView changeMoneyText;
        TextView balanceText;
        TextView timeText;
    }
}
