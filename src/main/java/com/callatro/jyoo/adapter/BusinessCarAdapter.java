/*
 * Backs the shopping cart list with one row per cart entry. The fragment's isEditing flag switches
 * each row between a read-only view and an edit view with case and loose-unit steppers and a
 * checkbox. getView binds the row through initializeViews and attaches listeners; a stepper tap
 * recomputes the row total and changeNum sends it to the server. The shared callback cb then
 * applies the result to selectViewHolder. When the response arrives, that field and the stored
 * gdscode and inputbarcode must still hold the last-tapped row.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.fragment.Fragment2;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.ListMyCar;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.networks.data.UpdateCar;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView2;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class BusinessCarAdapter extends CarAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list, which getCount and
	 * getItem read directly.
	 */
	private List<ListMyCar.CarListEntity> objects = new ArrayList();		//购物车列表
	LayoutInflater layoutInflater;
	/**
	 * Holder of the row most recently bound by getView; every call overwrites it.
	 */
	ViewHolder viewHolder;
	/**
	 * Holder of the row whose stepper was last tapped; changeNum and cb read its total, its counts
	 * and its item.
	 */
	ViewHolder selectViewHolder;
	Fragment2 fragment;
	/**
	 * Two-part label: a grey caption followed by a dark value, filled by String.format and
	 * rendered with Html.fromHtml.
	 */
	private static final String format = "<font color=\"#999999\">%s</font>" + "<font color=\"#333333\">%s</font>";
	IShoppingcar iShoppingcar;
	private Activity activity;
	/**
	 * Kept as fields so the retry inside cb can resend the request without the original call's
	 * arguments.
	 */
	String gdscode;					//加减件，加减散时，传商品编号
	String inputbarcode;			//加减件，加减散时，传条码

	public BusinessCarAdapter(Fragment2 fragment, Activity activity, List objects) {
		this.fragment = fragment;
		this.activity = activity;
		this.objects = objects;
		layoutInflater = LayoutInflater.from(activity);
		// Retrofit service used for every quantity update sent from this adapter.
		iShoppingcar = RetrofitUtils.getRestAdapterInstance(activity).create(IShoppingcar.class);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ListMyCar.CarListEntity getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in the view tag; only a fresh inflation leaves the tag
		// empty.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_business_car, parent, false);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.countLayout = (LinearLayout) convertView.findViewById(R.id.countLayout);
			viewHolder.paramLayout = (LinearLayout) convertView.findViewById(R.id.paramLayout);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.startnum = (TextView) convertView.findViewById(R.id.startnum);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.addDownView1 = (AddDownView2) convertView.findViewById(R.id.adddown_1);
			viewHolder.addDownView2 = (AddDownView2) convertView.findViewById(R.id.adddown_2);
			viewHolder.addDownView1.setName("件数：");
			viewHolder.addDownView2.setName("细数：");
			// Each stepper carries the row's holder as its tag, so its click listener can reach
			// the holder that is bound now.
			viewHolder.addDownView1.setTag(viewHolder);
			viewHolder.addDownView2.setTag(viewHolder);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.packing = (TextView) convertView.findViewById(R.id.packing);
			viewHolder.jpprice = (TextView) convertView.findViewById(R.id.jpprice);
			viewHolder.spprice = (TextView) convertView.findViewById(R.id.spprice);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.type_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Edit mode hides the quantity text and parameter block and shows the steppers and
		// checkbox; normal mode does the reverse. Both branches set all five views, so a recycled
		// row never keeps the other mode's state.
		if (fragment.isEditing) {
			viewHolder.count.setVisibility(View.GONE);
			viewHolder.addDownView1.setVisibility(View.VISIBLE);
			viewHolder.addDownView2.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.paramLayout.setVisibility(View.GONE);
		} else {
			viewHolder.paramLayout.setVisibility(View.VISIBLE);
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.addDownView1.setVisibility(View.GONE);
			viewHolder.addDownView2.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		final ListMyCar.CarListEntity object = getItem(position);
		// Binding sets the holder's jianNum and xiNum from the item's buyAMT before the listeners
		// below can read them.
		initializeViews(object, (ViewHolder) convertView.getTag());


		// Listeners are replaced on every bind so that the captured position matches the row now
		// shown.
		viewHolder.addDownView1.setOnMyClickListener(new AddDownView2.OnMyClickListener() {
			@Override
			public void onMyClick(AddDownView2 addDownView2, int num) {
				selectViewHolder = (ViewHolder) addDownView2.getTag();
				selectViewHolder.jianNum = num;
				ListMyCar.CarListEntity object = getItem(position);
				// Total units are cases × units per case + loose units. For example, jianNum 2,
				// orderstd 12 and xiNum 5 give 29. The int cast drops any fraction, so 3 × 1.5 + 0
				// = 4.5 becomes 4.
				selectViewHolder.total = (int) (selectViewHolder.jianNum * object.orderstd + selectViewHolder.xiNum);
				changeNum(object.Gdscode, object.inputbarcode);

			}
		});
		viewHolder.addDownView2.setOnMyClickListener(new AddDownView2.OnMyClickListener() {
			@Override
			public void onMyClick(AddDownView2 addDownView2, int num) {
				selectViewHolder = (ViewHolder) addDownView2.getTag();
				selectViewHolder.xiNum = num;
				ListMyCar.CarListEntity object = getItem(position);
				selectViewHolder.total = (int) (selectViewHolder.jianNum * object.orderstd + selectViewHolder.xiNum);
				changeNum(object.Gdscode, object.inputbarcode);
			}
		});

		// The item is set as the tag before setChecked runs. A listener left over from an earlier
		// binding then writes the current item's own ischeck back into that item, not into the
		// previous one.
		viewHolder.checkBox.setTag(getItem(position));
		viewHolder.checkBox.setChecked(getItem(position).ischeck);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				ListMyCar.CarListEntity entity = (ListMyCar.CarListEntity) compoundButton.getTag();
				// Selection is stored on the item itself, so it survives row recycling and can be
				// read from the list.
				entity.ischeck = b;
			}
		});
		return convertView;
	}

	/**
	 * Opens a loading dialog that cb closes. It sends selectViewHolder.total, so a stepper
	 * listener must have set selectViewHolder first.
	 */
	public void changeNum(String gdscode, String inputbarcode) {
		LoadingView.showMyLoadingDialog(activity, "", null);
		this.gdscode = gdscode;
		this.inputbarcode = inputbarcode;
		iShoppingcar.updateIntoCar(new UpdateCar.UpdateCarRequest(gdscode, selectViewHolder.total, inputbarcode), cb);
	}


	private void initializeViews(final ListMyCar.CarListEntity object, ViewHolder holder) {
		// The item is kept on the holder so cb can write the confirmed amount back to it.
		holder.object = object;
		PicassoUtils.load(activity, holder.image, object.Pimg);

		holder.title.setText(object.Pname);
		// Whole values print without decimals, so orderstd 12.0 shows as 12; fractional values go
		// through DigitalUtil.keepTwo.
		if (object.orderstd - (int) object.orderstd == 0) { //件包装无小数
			holder.packing.setText(Html.fromHtml(String.format(format, "件包装:", "" + (int) object.orderstd)));
		} else {
			holder.packing.setText(Html.fromHtml(String.format(format, "件包装:", "" + DigitalUtil.keepTwo(object.orderstd))));
		}

//判断起批量，是否是整数
		if (object.gdscodebulk - (int) object.gdscodebulk == 0) {                  //gdscodebulk起批量，
			holder.startnum.setText(Html.fromHtml(String.format(format, "起批量：", "" + (int) object.gdscodebulk)));
		} else {
			holder.startnum.setText(Html.fromHtml(String.format(format, "起批量：", "" + DigitalUtil.keepTwo(object.gdscodebulk))));
		}

		// Case price is the unit price times the units per case; for example, 2.5 × 12 = 30.0
		// prints as 30.
		float jpj = object.actualprice * object.orderstd; //计算件单价
		if (jpj - (int) jpj == 0) {  //去整数
			holder.jpprice.setText(Html.fromHtml(String.format(format, "件批价:￥", "" + (int) jpj)));

		} else {
			holder.jpprice.setText(Html.fromHtml(String.format(format, "件批价:￥", "" + DigitalUtil.keepTwo(jpj))));
		}

		Float temp = object.buyAMT;
		int i = temp.intValue();
		// Only the count label depends on whether buyAMT is whole, so 29.0 shows as x29. Both
		// branches split buyAMT into cases and loose units: 29 with orderstd 12 gives jianNum 2
		// and xiNum 5. With orderstd 0, the float division gives Infinity, which the int cast
		// turns into Integer.MAX_VALUE, and the NaN remainder casts to 0.
		if (object.buyAMT - i == 0) {
			holder.count.setText("x" + i);
			holder.jianNum = (int) (object.buyAMT / object.orderstd);
			holder.xiNum = (int) (object.buyAMT % object.orderstd);
			holder.addDownView1.setNum(holder.jianNum);
			holder.addDownView2.setNum(holder.xiNum);
		} else {
			holder.count.setText("x" + object.buyAMT);
			holder.jianNum = (int) (object.buyAMT / object.orderstd);
			holder.xiNum = (int) (object.buyAMT % object.orderstd);
			holder.addDownView1.setNum(holder.jianNum);
			holder.addDownView2.setNum(holder.xiNum);
		}

		// Delivery type is hidden for business users and for Sendtype 1. Otherwise values 2 and 3
		// get labels, and any other value leaves the label text as it was.
		if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS || object.Sendtype == 1) {       //用户类型为1或门店送时，隐藏配送信息
			holder.container.setVisibility(View.GONE);
		} else {
			holder.container.setVisibility(View.VISIBLE);
			if (object.Sendtype == 1) {
				holder.type.setText("门店送");
			} else if (object.Sendtype == 2) {
				holder.type.setText("总库送");
			} else if (object.Sendtype == 3) {
				holder.type.setText("商家送");
			}
		}

	}

	/**
	 * On flag 1 with data, the steppers are set to the holder's counts, the item takes the new
	 * total and the fragment totals are refreshed. Any other flag shows the server message, and the
	 * same request is resent when that dialog reports success. A null body or a network failure
	 * only closes the loading dialog.
	 */
	Callback<Response<UpdateCar.UpdateCarResponse>> cb = new Callback<Response<UpdateCar.UpdateCarResponse>>() {
		@Override
		public void success(Response<UpdateCar.UpdateCarResponse> updateCarResponseResponse, retrofit.client.Response response) {
			// The dialog opened by changeNum or by the retry is closed before either branch runs.
			LoadingView.closeLoadingDialog();
			if (updateCarResponseResponse != null) {
				if (updateCarResponseResponse.flag == Response.SUCCESS && updateCarResponseResponse.data != null) {
					// The steppers move to the new counts only after the server accepts them.
					// buyAMT takes the new total so that a later rebind shows it.
					selectViewHolder.addDownView1.setNum(selectViewHolder.jianNum);
					selectViewHolder.addDownView2.setNum(selectViewHolder.xiNum);
					selectViewHolder.object.buyAMT = selectViewHolder.total;
					//更新Skucount,actmoney,totalmoney
					fragment.updateTotal(updateCarResponseResponse.data.totalmoney,
							updateCarResponseResponse.data.actmoney, updateCarResponseResponse.data.Skucount);
				} else {
					fragment.showMessage(updateCarResponseResponse.flag, updateCarResponseResponse.message, new Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showMyLoadingDialog(activity, "", null);
							// The retry reuses the stored gdscode and inputbarcode and the current
							// selectViewHolder.total. It passes cb again, so a repeated refusal
							// shows the message again.
							iShoppingcar.updateIntoCar(new UpdateCar.UpdateCarRequest(gdscode, selectViewHolder.total, inputbarcode), cb);
						}

						@Override
						public void failure(RetrofitError error) {

						}
					});
				}

			}
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
		}
	};

	/**
	 * Holds each row's views plus its case count, loose count, pending total and bound item;
	 * getView, initializeViews and the stepper listeners set these fields.
	 */
	protected static class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView startnum;
		private TextView type;
		private TextView count;
		private TextView packing;
		private TextView jpprice;
		private TextView spprice;
		private CheckBox checkBox;
		private AddDownView2 addDownView1;
		private AddDownView2 addDownView2;
		private LinearLayout container;
		private LinearLayout countLayout;
		private LinearLayout paramLayout;
		private int jianNum;     //件数
		private int xiNum;    //细数
		private int total;   //加减后的总数量
		private ListMyCar.CarListEntity object;
	}



}
