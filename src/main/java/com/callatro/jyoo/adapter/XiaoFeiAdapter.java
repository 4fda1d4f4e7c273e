/*
 * Shows one row per consumption record and opens the record's detail screen on tap. getView reuses
 * or inflates the row and caches its views in a ViewHolder kept as the row tag. initValue writes
 * the record into those views and into holder.item. The click listener reads the record back from
 * the tag, so it acts on the record the row shows at that moment. It passes the flow number,
 * department code, store name and sale time to XiaoFeiDetailActivity.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.XiaoFeiDetailActivity;
import com.callatro.jyoo.networks.data.ListMemberConsum;
import com.callatro.jyoo.networks.data.Login;

import java.util.List;

public class XiaoFeiAdapter extends ArrayAdapter<ListMemberConsum.MemberConsum> {

	LayoutInflater inflater;
	List<ListMemberConsum.MemberConsum> dataList;
	Activity activity;

	public XiaoFeiAdapter(Activity activity, int resource,
			List<ListMemberConsum.MemberConsum> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		dataList = objects;
	}

	public static class ViewHolder {
		TextView time, store, num, score, money;
		ListMemberConsum.MemberConsum item;
		ImageView state;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_xiaofei, parent,
					false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.store = (TextView) convertView.findViewById(R.id.store);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			// For business users the score view is hidden once, when the holder is first built,
			// and stays hidden while that row is reused.
			if(MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS){
				holder.score.setVisibility(View.GONE);
			}
			holder.state = (ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		initValue(position, holder);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both codes are needed to open the detail screen: an empty flow number is
				// reported first, then an empty department code, and no screen opens in either
				// case.
				ViewHolder holder = (ViewHolder) v.getTag();
				ListMemberConsum.MemberConsum item = holder.item;
				if (TextUtils.isEmpty(item.flowno)) {
					Toast.makeText(activity, "单号不可为空", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(item.deptcode)) {
					Toast.makeText(activity, "部门编码不可为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					activity.startActivity(new Intent(activity,
							XiaoFeiDetailActivity.class).putExtra("Flowno",
							item.flowno).putExtra("Deptcode", item.deptcode)
							.putExtra("store", item.deptname)
							.putExtra("time", item.saletime));
				}
			}
		});
		return convertView;
	}

	public void initValue(int position, ViewHolder holder) {
		// With a null or empty list nothing is written, so the row keeps whatever it showed
		// before.
		if (dataList != null && dataList.size() > 0) {
			ListMemberConsum.MemberConsum item = getItem(position);
			holder.item = item;
			holder.store.setText(item.deptname);
			holder.time.setText(item.saletime);
			int temp = item.Score;
			if(item.Score - temp == 0){
				holder.score.setText(temp + "分");
			}else{
				holder.score.setText(item.Score + "分");
			}
			
			// Counts and amounts are plain concatenation, e.g. a Detailscount of 3 gives "3种商品",
			// and Money is prefixed with the yuan sign.
			holder.num.setText(item.Detailscount + "种商品");
			holder.money.setText("￥" + item.Money);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

}
