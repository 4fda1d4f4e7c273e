/*
 * Lists payment methods (PaymodelistEntity) with URL-decoded name and description, an icon loaded
 * through PicassoUtils, and a check mark. Selection lives in isCheckList, a Boolean list that runs
 * parallel to the data list and starts with only the first method checked. The constructor also
 * writes the first method's paymodeid into the hosting SPayActivity's payMode_radio, so the
 * adapter requires that activity. The adapter never changes isCheckList after construction;
 * getCheckList and the public field expose it, and getCheckItem returns the method at the first
 * checked index.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.SPayActivity;
import com.callatro.jyoo.networks.data.PaymodelistEntity;
import com.callatro.jyoo.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表
 */
public class PayMethodAdapter extends BaseAdapter {
	Activity activity;
	List<PaymodelistEntity> dataList;
	private LayoutInflater layoutInflater;
	public  List<Boolean> isCheckList;
	public PayMethodAdapter(Activity activity, List<PaymodelistEntity> dataList) {
		this.activity =activity;
		this.dataList = dataList;
		this.layoutInflater = LayoutInflater.from(activity);
		isCheckList = new ArrayList<Boolean>();

		// The null check in the loop condition leaves isCheckList empty for a null data list;
		// otherwise three methods give [true, false, false].
		for (int index = 0; dataList != null && index < dataList.size(); index++) {
			if (index == 0) {
				isCheckList.add(true);
			}else {
				isCheckList.add(false);
			}
		}

		// Casting the activity throws ClassCastException if the adapter is hosted by any activity
		// other than SPayActivity.
		if(dataList != null && dataList.size() > 0){
			PaymodelistEntity item = dataList.get(0);
			((SPayActivity)activity).payMode_radio = item.paymodeid;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public PaymodelistEntity getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_paylist, parent,false);
		}

		// A fresh holder is stored as the tag here and read back from the tag further down, so
		// both paths bind through the same object.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {

			ViewHolder holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.desText = (TextView) convertView.findViewById(R.id.desText);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.ischeck);
			convertView.setTag(holder);

		}

		PaymodelistEntity object = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(object, holder,position);
		return convertView;
	}

	private void initializeViews(final PaymodelistEntity object, ViewHolder holder,int position) {
		// Uri.decode turns percent-escapes back into characters, so "%20" becomes a space.
		holder.nameText.setText(Uri.decode(object.paymodename));
		holder.desText.setText(Uri.decode(object.paymodedescribe));
		PicassoUtils.load(activity, holder.icon, object.imageurl);
		// An empty check list leaves the mark untouched. When the list is filled, position indexes
		// it directly, so the list must stay as long as the data list.
		if (isCheckList != null && isCheckList.size() > 0) {
			boolean isCheck = isCheckList.get(position);
			if (isCheck) {
				holder.checkImage.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned whether
				// or not they are checked.
				holder.checkImage.setVisibility(View.INVISIBLE);
			}

		}
		
	}
	
	//返回已选的支付方式
	public PaymodelistEntity  getCheckItem(){
		// Returns the first checked method in list order, or null if no entry is true.
		for (int i = 0; i < isCheckList.size(); i++) {
			if (isCheckList.get(i)) {
				return getItem(i);
			}
		}
		return  null;
	}
	
	public List<Boolean> getCheckList() {
		return isCheckList;
	}
	protected class ViewHolder {
		private TextView nameText;
		private TextView desText;
		private ImageView icon;
		private  ImageView checkImage;
	}

}
