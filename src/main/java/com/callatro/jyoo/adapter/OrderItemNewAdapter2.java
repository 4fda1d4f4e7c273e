/*
 * Shows the goods lines of one order (ListOrderDetails.Goods) in adapter_order_item_new2 rows with
 * image, name, unit price, quantity and subtotal. Each ViewHolder gets a single image click
 * listener when it is created, and the current item is stored as the image's tag on every bind.
 * This lets the listener find the right goods after the row is recycled. A tap opens
 * GoodDetailActivity with the goods code under "EXTRA_STRING_ID".
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.networks.data.ListOrderDetails;
import com.callatro.jyoo.utils.DecimalFormatUtil;
import com.callatro.jyoo.utils.ImageUtils;

import java.util.List;

public class OrderItemNewAdapter2 extends ArrayAdapter<ListOrderDetails.Goods>{

	Context context;
	LayoutInflater inflater;
	
	public final static int TYPE_PJ = -1;
	public final static int TYPE_TH = -2;
	
	private int type = 0;
	
	public OrderItemNewAdapter2(Context context, int resource,
			List<ListOrderDetails.Goods> objects) {
		super(context, resource, objects);
		
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_order_item_new2, parent, false);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		if(holder == null) {
			holder = new ViewHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.xishu = (TextView) convertView.findViewById(R.id.xishu);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.xiaoji = (TextView) convertView.findViewById(R.id.xiaoji);
			
			// Created once per holder, so it cannot capture an item; it reads the item from the
			// image tag, which is set on each bind below.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListOrderDetails.Goods item = (ListOrderDetails.Goods) v.getTag();
					// A null or empty goods code makes the tap do nothing.
					if(TextUtils.isEmpty(item.gdscode)){
					}else{
						context.startActivity(new Intent(context, GoodDetailActivity.class).putExtra(
								"EXTRA_STRING_ID", item.gdscode));
					}
				}
			});
			
			convertView.setTag(holder);
		}
		
		ListOrderDetails.Goods item = getItem(position);

		ImageUtils.LoadImage(context,item.imageurl, holder.image);
		holder.title.setText(item.goodsname);
		holder.price.setText("￥" + DecimalFormatUtil.getFormat(item.price));
		// Must be refreshed on every bind, otherwise the listener would open the goods the
		// recycled row showed before.
		holder.image.setTag(item);
		// Whole quantities print without decimals: an amount of 3.0 shows "3", while 2.5 keeps its
		// fraction and shows "2.5".
		int zhengshu = (int)item.amount;
		if(item.amount - zhengshu == 0){
			holder.xishu.setText("" + zhengshu);
		} else {
			holder.xishu.setText("" + item.amount);
		}
		// Subtotal is computed in float from quantity times unit price, for example 2.5 × 4.0 =
		// 10.0, then formatted by DecimalFormatUtil after the "小计：" label.
		float xiaoji = item.amount * item.price;
		holder.xiaoji.setText("小计：" + DecimalFormatUtil.getFormat(xiaoji));
		return convertView;
	}
	
	public static class ViewHolder {
		
		public ImageView image;
		
		public TextView title;
		public TextView xishu;
		/**
		 * 单品价格
		 */
		public TextView price;
		
		
		/**
		 * 小计
		 */
		public TextView xiaoji; 
		

		
	}
	
}
