/*
 * Shows the member's card number, balance and recent card records. initView fills in the card
 * number, then requests the details using the member code and DateUtils.getOffsetToday(-60) as the
 * start. cb writes the balance and, when records exist, binds them to the list through a new
 * MyCardAdapter. A non-success reply offers a retry that rebuilds the identical request.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.MyCardAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.data.ListMoneyCardDtl;
import com.callatro.jyoo.utils.DateUtils;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class MyCardActivity extends BaseActivity {
	TextView moneyText;
	ICard iCard;
	ListView listView;
	List<ListMoneyCardDtl.Card> list;
	MyCardAdapter adapter;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_card);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("我的卡值");
		listView = (ListView) findViewById(R.id.listView);
		iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
		((TextView) findViewById(R.id.cardNoText)).setText(
				MyApplication.getInstance().getMemcode());
		moneyText = (TextView) findViewById(R.id.moneyText);
		LoadingView.showMyLoadingDialog(this, "", null);
		// The offset date is computed at call time, and the retry below computes it again rather
		// than reusing this value.
		iCard.listMoneyCardDtl(new ListMoneyCardDtl.ListMoneyCardDtlRequest(MyApplication
				.getInstance().getMemcode(), DateUtils.getOffsetToday(-60)), cb);
	}

	retrofit.Callback<Response<ListMoneyCardDtl.ListMoneyCardDtlResponse>> cb = new retrofit.Callback<Response<ListMoneyCardDtl.ListMoneyCardDtlResponse>>() {
		@Override
		public void success(
				final Response<ListMoneyCardDtl.ListMoneyCardDtlResponse> cardResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (cardResponse != null) {
				if (cardResponse.flag == Response.SUCCESS && cardResponse.data != null) {
					// Balancemoney is shown through String.valueOf, exactly as received and with
					// no formatting.
					moneyText.setText(String
							.valueOf(cardResponse.data.Balancemoney));
					List<ListMoneyCardDtl.Card> dataList = cardResponse.data.dataList;
					// With a null or empty list no adapter is set, so the list stays empty and no
					// message is shown.
					if(dataList!=null&&dataList.size()>0){
						// Each successful reply builds a fresh adapter instead of updating the
						// previous one.
						adapter = new MyCardAdapter(MyCardActivity.this, dataList);
						listView.setAdapter(adapter);
					}
				} else {
					showMessage(cardResponse.flag, cardResponse.message,
							new retrofit.Callback() {
								@Override
								public void success(Object o,
										retrofit.client.Response response) {
									LoadingView.showMyLoadingDialog(
											MyCardActivity.this, "", null);
									iCard.listMoneyCardDtl(
											new ListMoneyCardDtl.ListMoneyCardDtlRequest(
													MyApplication.getInstance()
															.getMemcode(),
													DateUtils.getOffsetToday(-60)),
											cb);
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
			// Transport errors close the dialog and report through showError, with no retry.
			LoadingView.closeLoadingDialog();
			showError(error);
		}
	};
}
