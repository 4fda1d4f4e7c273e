/*
 * Shows score-change records (ListScoreDtl.Score) in adapter_myscore rows with time, change type,
 * change amount and balance. getView recycles the row and its tagged ViewHolder and then calls
 * initValue to fill it. initValue prints whole-number amounts without a fractional part.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.ListScoreDtl;

import java.util.List;

public class MyScoreAdapter extends BaseAdapter {
	
	List<ListScoreDtl.Score> list;
	LayoutInflater inflater;
	Activity activity;
	
	public MyScoreAdapter(Activity activity, List<ListScoreDtl.Score> list){
		this.list = list;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so getItem is never reached for a null list.
		if(list != null && list.size() > 0){
			return list.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public ListScoreDtl.Score getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids carry no meaning here.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = inflater.inflate(R.layout.adapter_myscore, parent, false);	
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.typeText);
			viewHolder.changeMoneyText = (TextView) convertView.findViewById(R.id.changeMoneyText);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.balanceText);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			convertView.setTag(viewHolder);
		}
		initValue(viewHolder,position);
		return convertView;
	}
	
	/**
	 * Fills the holder from the record at position through getItem, so position must be within the
	 * list.
	 */
	public void initValue(ViewHolder holder, int position){
		ListScoreDtl.Score score = getItem(position);
		holder.timeText.setText(score.saletime);
		holder.typeText.setText(score.changetype);
		
		// The cast truncates toward zero. If nothing is left after subtracting it, the value is
		// whole and prints without decimals: 12.0 shows "12", while 12.5 fails the test and shows
		// "12.5".
		int mass = (int)score.Score;
		if(score.Score - mass == 0){
			holder.changeMoneyText.setText(String.valueOf((int)score.Score));
		}else{
			holder.changeMoneyText.setText(String.valueOf(score.Score));
		}
		
		// Same whole-number trimming for the balance: 300.0 shows "300", and 299.5 shows "299.5".
		int blance = (int)score.Balance;
		if(score.Balance - blance == 0){
			holder.balanceText.setText(String.valueOf((int)score.Balance));
		}else{
			holder.balanceText.setText(String.valueOf(score.Balance));
		}
	}
	
	public static class ViewHolder{
		TextView typeText;
		TextView changeMoneyText;
		TextView balanceText;
		TextView timeText;
	}
}
