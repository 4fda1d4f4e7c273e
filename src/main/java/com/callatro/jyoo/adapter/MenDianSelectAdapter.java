/*
 * Binds shop records (ListDeptInfo.DeptInfo) into rows of adapter_mendian, showing name, contact,
 * phone, business hours, notice, freight and an image. getView reuses the recycled row, keeps its
 * child views in a ViewHolder stored as the row's tag, and fills the text through
 * TextUtil.setMyText with Chinese label prefixes. The image goes through ImageUtils. Each
 * ViewHolder carries its own click listener on the gonggaomore image. That listener switches the
 * notice between one line and full text, and the Boolean tag on the notice view records the
 * current mode.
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
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.TextUtil;

import java.util.List;

public class MenDianSelectAdapter extends ArrayAdapter<ListDeptInfo.DeptInfo> {

    LayoutInflater inflater;

    public MenDianSelectAdapter(Context context, int resource,
            List<ListDeptInfo.DeptInfo> objects) {
        super(context, resource, objects);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_mendian, parent,
                    false);
        }

        // The holder is read from the tag instead of being tied to inflation, so a recycled row
        // that already has a holder skips every findViewById lookup.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.tel = (TextView) convertView.findViewById(R.id.tel);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.gonggao = (TextView) convertView.findViewById(R.id.gonggao);
            holder.distribute = (TextView) convertView
                    .findViewById(R.id.distribute);
            holder.gonggaomore = (ImageView) convertView
                    .findViewById(R.id.gonggaomore);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);

            // The notice starts collapsed, and the tag true means single-line mode. The tag must
            // be set before any tap, because the listener unboxes it as a Boolean and a null tag
            // would throw. The mode belongs to the row view, not the item, so it carries over when
            // the view is reused for another position.
            holder.gonggao.setSingleLine(true);
            holder.gonggao.setTag(true);
            holder.gonggaomore.setOnClickListener(holder.listener);

            convertView.setTag(holder);
        }

        ListDeptInfo.DeptInfo item = getItem(position);

        // When getItem returns null, the row keeps whatever text a previous binding left in it.
        if (item != null) {
            TextUtil.setMyText(holder.title,item.deptname);
            TextUtil.setMyText(holder.address,"地址：", item.Contact);
            TextUtil.setMyText(holder.tel, "电话：",item.Phone);
            TextUtil.setMyText(holder.time, "营业时段：",item.BusinessHours);
            TextUtil.setMyText(holder.gonggao,item.ShopNotice);
            // freight is turned into a String by concatenation and passed between the "运费：" label
            // and the "元" unit, so a freight of 5 is passed as the parts "运费：", "5" and "元".
            TextUtil.setMyText(holder.distribute,"运费：", item.freight + "", "元");

            ImageUtils.LoadImage(parent.getContext(),item.ShopImage, holder.imageView);
        }

        return convertView;
    }

    public static class ViewHolder {

        /** 标题 */
        TextView title;
        /** 地址 */
        TextView address;
        /** 电话 */
        TextView tel;
        /** 时间 */
        TextView time;
        /** 公告 */
        TextView gonggao;
        /** 配送 */
        TextView distribute;

        ImageView gonggaomore;

        ImageView imageView;

        /**
         * One listener per holder, bound to that holder's gonggao view. If the tag is true, it
         * calls setSingleLine(false) and stores false, and the next tap reverses both.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                boolean current = (Boolean) gonggao.getTag();
                gonggao.setSingleLine(!current);
                gonggao.setTag(!current);
            }
        };
    }
}
