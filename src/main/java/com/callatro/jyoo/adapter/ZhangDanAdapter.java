/*
 * Lists the goods of one bill and lets the user start an evaluation for each item. getView fills a
 * recycled or newly inflated row through a ViewHolder kept in the row tag. Each row's button opens
 * AddEvalutionActivity with the goods code and name. It also passes the bill's flow number,
 * department code, sale time and department name, read from the owning XiaoFeiDetailActivity's
 * fields at the moment of the tap. Those fields must therefore be set before any row is clicked.
 */
package com.callatro.jyoo.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.AddEvalutionActivity;
import com.callatro.jyoo.activities.XiaoFeiDetailActivity;
import com.callatro.jyoo.networks.data.ListDetails;
import com.callatro.jyoo.networks.data.Login;

import java.util.List;

public class ZhangDanAdapter extends BaseAdapter {

    public static final int TYPE_PJ = -1;
    public static final int TYPE_TH = -2;
    private int type = 0;
    LayoutInflater inflater;
    List<ListDetails.Goods> dataList;
    XiaoFeiDetailActivity activity;

    public ZhangDanAdapter(XiaoFeiDetailActivity activity, int resource,
                           List<ListDetails.Goods> objects) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        dataList = objects;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ViewHolder {
        public ImageView image;
        public Button button;
        public TextView title, xishu, price, oldprice, oldpriceTip, score;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.adapter_zhangdan, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.xishu = (TextView) convertView.findViewById(R.id.xishu);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.oldpriceTip = (TextView) convertView.findViewById(R.id.oldpriceTip);
            holder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            // setFlags replaces the paint's flags, so anti-aliasing is set again together with the
            // strike-through that marks the original price.
            holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.button = (Button) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        }
        final ListDetails.Goods item = getItem(position);
        holder.title.setText(item.Productname);

        // The count is printed without decimals when it is whole: a Salecount of 2.0 casts to 2
        // and shows "x2", while 1.5 casts to 1, leaves 0.5 and shows "x1.5".
        int num = (int) item.Salecount;
        if (item.Salecount - num == 0) {
            holder.xishu.setText("x" + num);
        } else {
            holder.xishu.setText("x" + item.Salecount);
        }
        holder.price.setText("￥" + item.Paidprice);
        holder.oldprice.setText("￥" + item.Receivableprice);
        // The struck-through price and its label appear only when the paid and receivable prices
        // differ. INVISIBLE rather than GONE keeps their space, so the row layout does not shift.
        // Both branches set visibility because rows are reused.
        if (item.Paidprice == item.Receivableprice) {
            holder.oldprice.setVisibility(View.INVISIBLE);
            holder.oldpriceTip.setVisibility(View.INVISIBLE);
        } else {
            holder.oldprice.setVisibility(View.VISIBLE);
            holder.oldpriceTip.setVisibility(View.VISIBLE);
        }
        // The scored/not-scored label is written only for customer users: a positive Score reads
        // as scored, and zero or less as not scored.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
            if (item.Score > 0) {
                holder.score.setText("已积分");
            } else {
                holder.score.setText("未积分");
            }
        }

        // item is final and captured per call, and each bind replaces the listener, so the button
        // opens the goods the row shows now.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity
                        .startActivity(new Intent(activity,
                                AddEvalutionActivity.class).putExtra("Gdscode",
                                item.Gdscode).putExtra("Flowno", activity.Flowno)
                                .putExtra("Deptcode", activity.Deptcode)
                                .putExtra("GoodsName", item.Productname)
                                .putExtra("saleTime", activity.saleTime)
                                .putExtra("deptname", activity.Deptname));
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ListDetails.Goods getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
