/*
 * Shows evaluation entries (Evalution.EvalutionResponse) in adapter_pinglun rows with content,
 * user name, rating label, evaluation time and purchase time. getView reuses the recycled row and
 * its tagged ViewHolder and then writes every field, so no text from a previous item remains.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.Evalution;

import java.util.List;

public class PingLunAdapter extends ArrayAdapter<Evalution.EvalutionResponse> {

	LayoutInflater inflater;
	
	public PingLunAdapter(Context context, int resource, List<Evalution.EvalutionResponse> objects) {
		super(context, resource, objects);
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_pinglun, parent, false);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.evalutionContent);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.buyTime = (TextView) convertView.findViewById(R.id.buyTime);
			holder.evalutionTime = (TextView) convertView.findViewById(R.id.evalutionTime);
			holder.evalutionType = (TextView) convertView.findViewById(R.id.evalutionType);
			convertView.setTag(holder);
		}
		Evalution.EvalutionResponse item = getItem(position);
		holder.message.setText(item.content);
		holder.nick.setText(item.username);
		/** 评论类型1好评 2中评 3差评*/
		switch (item.EType) {
		case 1:
			holder.evalutionType.setText("好评");
			break;
		case 2:
			holder.evalutionType.setText("中评");
			break;
		case 3:
			holder.evalutionType.setText("差评");
			break;
		default:
			holder.evalutionType.setText("");
			break;
		}
		holder.evalutionTime.setText(item.Etime);
		// String concatenation turns a null saletime into the text "null" after the label.
		holder.buyTime.setText("购买时间："+item.saletime);
		
		return convertView;
	}
	
	
	public static class ViewHolder{
		/**评论内容*/
		TextView message;
		/**昵称*/
		TextView nick;
		/**购买时间*/
		TextView buyTime;
		/**评论时间*/
		TextView evalutionTime;
		/**评论类型*/
		TextView evalutionType;
	}

}
