/*
 * Shows goods search results (GoodList.GoodListResponse) with name and barcode in
 * adapter_search_result2 rows. getView recycles the row, creates and tags a ViewHolder only when
 * the row has none, and passes binding to initializeViews.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.GoodList;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchAdapter2 extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<GoodList.GoodListResponse> objects;
	private Context context;

	public SearchAdapter2(Context context, List<GoodList.GoodListResponse> objects) {
		this.context = context;
		this.objects = objects;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// objects must be non-null; the count is read directly from it.
		return objects.size();
	}

	@Override
	public GoodList.GoodListResponse getItem(int i) {
		return objects.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is the position, so ids change when the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search_result2, viewGroup, false);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tiaoma = (TextView) convertView.findViewById(R.id.tiaoma);
			convertView.setTag(holder);
		}
		GoodList.GoodListResponse object = getItem(i);
		// Re-read from the tag because the holder created above was kept in a separate local
		// variable.
		viewHolder = (ViewHolder) convertView.getTag();
		initializeViews(object, viewHolder);
		return convertView;
	}

	/**
	 * Both fields are overwritten on every bind, so nothing from a recycled row's previous result
	 * remains.
	 */
	private void initializeViews(final GoodList.GoodListResponse object, ViewHolder holder) {

		holder.name.setText(object.Name);
		holder.tiaoma.setText(object.barcode);
	}

	protected class ViewHolder {
		private TextView name;
		private TextView tiaoma;
	}

}
