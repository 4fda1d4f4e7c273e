/*
 * Lists the user's orders (ListMyOrder.Order) in adapter_order rows with shop name, record time,
 * summary, item count, actual price, pay state, paid amount and logistics text. Each bind also
 * sets up three actions. The pay button, shown only for unpaid orders when the logged-in user is a
 * customer, opens ContinuePayActivity. The cancel text, shown when cancelflag is 1, hands the
 * order number to the OrderInterface set through setOrderInterface. A tap on the row opens
 * OrderDetailActivity. Both activities receive the order under the "order" extra.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.ContinuePayActivity;
import com.callatro.jyoo.activities.OrderDetailActivity;
import com.callatro.jyoo.networks.data.ListMyOrder;
import com.callatro.jyoo.networks.data.Login;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseAdapter{

	Activity activity;
	List<ListMyOrder.Order> lists;
	
	/**
	 * May be null; cancel taps are then ignored until setOrderInterface is called.
	 */
	OrderInterface orderInterface;
	
	LayoutInflater inflater;

	public void setOrderInterface(OrderInterface orderInterface) {
		this.orderInterface = orderInterface;
	}

	/**
	 * No inflater is created here; getView creates it lazily from the parent's context on first
	 * use.
	 */
	public OrderAdapter(Activity activity, List<ListMyOrder.Order> lists){
		this.activity = activity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// lists must be non-null; the count is taken directly from it.
		return lists.size();
	}

	@Override
	public ListMyOrder.Order getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			
			// Inflating with a null root means the layout_* attributes on the XML root are not
			// applied against a parent.
			convertView =  inflater.inflate(R.layout.adapter_order, null);
			
			holder.order_dep = (TextView) convertView.findViewById(R.id.order_dep);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.summery = (TextView) convertView.findViewById(R.id.summery);
			holder.numText = (TextView) convertView.findViewById(R.id.numText);
			holder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.payState = (TextView)convertView.findViewById(R.id.payState);
			
			holder.oldpriceTip = (TextView)convertView.findViewById(R.id.oldpriceTip);
			holder.priceTip = (TextView)convertView.findViewById(R.id.priceTip);
			holder.alreadyPriceTip = (TextView)convertView.findViewById(R.id.alreadyPriceTip);
			
			holder.alreadyPrice = (TextView)convertView.findViewById(R.id.alreadyPrice);
			holder.payButton = (Button)convertView.findViewById(R.id.payButton);
			holder.wuliu = (TextView)convertView.findViewById(R.id.wuliu);
			holder.cancel = (TextView)convertView.findViewById(R.id.cancel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the cancel listener below can read this row's order number.
		final ListMyOrder.Order  item = lists.get(position);
		
		holder.price.setText(item.Actprice+"元");
		holder.order_dep.setText(item.bmname);
		holder.order_time.setText(item.Recordtime);
		holder.summery.setText(item.Summary);
		holder.numText.setText(item.Count+"种商品");
		
		
		//已付金额
		holder.payState.setText(item.paystatedescribe);
		// Visibility is set on every bind because rows are recycled; these two views are always
		// shown.
		holder.alreadyPriceTip.setVisibility(View.VISIBLE);
		holder.alreadyPrice.setVisibility(View.VISIBLE);
		holder.alreadyPrice.setText(item.paymoney+"元");

		// A null or empty logistics description clears the text, so a recycled row does not keep
		// an earlier order's status.
		if(TextUtils.isEmpty(item.billstatusdescribe))
		{
			//物流配送状态
			holder.wuliu.setText("");
		}else {
			//物流状态描述信息，为空时不显示
			holder.wuliu.setText(item.billstatusdescribe);
		}

		// The pay button needs both conditions: paystate 0 and a customer user type. In every
		// other case it is set to GONE, which also hides it on recycled rows.
		if (item.paystate == 0 && MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
			holder.payButton.setVisibility(View.VISIBLE);
		}else {
			holder.payButton.setVisibility(View.GONE);
		}
		
		//是否显示取消按钮，1表示可取消，其他表示不可取消
		if(item.cancelflag == 1)
		{
			//显示取消按钮
			holder.cancel.setVisibility(View.VISIBLE);
		}else {
			//不为1时，隐藏取消按钮
			holder.cancel.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on each bind so they refer to the current position rather than
		// the one the row was first built for.
		holder.payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the order object itself as the "order" extra to the payment screen.
				activity.startActivity(new Intent(activity, ContinuePayActivity.class).putExtra("order", getItem(position)));
			}
		});
		
		// Forwards only the order number; what cancelling means is left to the callback.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(orderInterface != null){
					orderInterface.cancel(item.ordernum);
				}
			}
		});
		
		// The whole row is clickable. The order is put into a Bundle with putSerializable under
		// "order", so Order must be Serializable.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				Bundle mBundle = new Bundle();  
                mBundle.putSerializable("order", getItem(position));  
                intent.putExtras(mBundle); 
                activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView order_dep;
		TextView order_time;
		TextView summery;
		TextView numText;
		TextView oldprice;
		TextView price;
		
		TextView oldpriceTip;
		TextView priceTip;
		TextView alreadyPriceTip;
		TextView alreadyPrice;
		
		TextView payState;
		Button payButton;
		TextView wuliu;
		TextView cancel;
	}

	/**
	 * Callback the hosting screen implements to act on a cancel tap.
	 */
	public interface OrderInterface{
		public void cancel(String ordernum);
	}
}
