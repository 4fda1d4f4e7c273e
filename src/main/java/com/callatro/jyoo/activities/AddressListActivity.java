/*
 * Loads the user's addresses from the IAddress service into a ListView with one header row, and
 * lets the user add, edit or delete entries. setView builds the Retrofit service, initView wires
 * the list and the add button, and setData triggers the first load through refresh. When the
 * starting intent carries an EXTRA_FLAG string, the screen acts as a picker: tapping a row returns
 * the chosen address as EXTRA_ADDRESS and closes the screen. Child screens report back through
 * onActivityResult. After an add or edit it reloads the list. After a delete it sends a delete
 * request, and deleteCallback reloads the list once that request succeeds.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.AddressAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAddress;
import com.callatro.jyoo.networks.data.DelAddress.DelAddressRequest;
import com.callatro.jyoo.networks.data.DelAddress.DelAddressResponse;
import com.callatro.jyoo.networks.data.ListUserAddress.ListUserAddressRequest;
import com.callatro.jyoo.networks.data.ListUserAddress.ListUserAddressResponse;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class AddressListActivity extends BaseActivity {
	IAddress iAddress;
	public static final int REQUEST_ADD=1;
	public static final int REQUEST_EDIT=2;
	public static final int REQUEST_DELETE=3;
	ListView list;
	/**
	 * Non-null only when the caller passed EXTRA_FLAG; it turns row taps from doing nothing into
	 * returning a result.
	 */
	String flag;
	
	/**
	 * Shared by refresh and by its own retry path; each successful load sets a new AddressAdapter
	 * over the fresh data instead of updating the old adapter.
	 */
	Callback<Response<List<ListUserAddressResponse>>> listCallback=new Callback<Response<List<ListUserAddressResponse>>>() {

		@Override
		public void success(
				Response<List<ListUserAddressResponse>> listResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			// A null body only closes the dialog and leaves the current list as it was.
			if(listResponse!=null){
				if(listResponse.flag==Response.SUCCESS&&listResponse.data!=null){
					list.setAdapter(new AddressAdapter(AddressListActivity.this, listResponse.data));
				}else{
					// A non-success flag or missing data goes to showMessage; the callback's
					// success method re-sends the same list request, reusing this callback.
					showMessage(listResponse.flag,listResponse.message,new Callback() {

						@Override
						public void failure(RetrofitError error) {
						}

						@Override
						public void success(Object o,
								retrofit.client.Response response) {
							LoadingView.showLoadingDialog(AddressListActivity.this, "");
							iAddress.listUserAdress(new ListUserAddressRequest(), listCallback);
						}
					});
				}
			}
		}
		
		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error);
		}
	};
	
	

	@Override
	public void setView() {
		
		
		// Created here so that refresh, which setData calls, already has a service instance to
		// use.
		iAddress=RetrofitUtils.getRestAdapterInstance(this).create(IAddress.class);
		setContentView(R.layout.activity_address_list);

	}
	
	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("收货地址");
		list=(ListView) findViewById(R.id.list);
		flag=getIntent().getStringExtra("EXTRA_FLAG");
		findViewById(R.id.add).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressListActivity.this.startActivityForResult(new Intent(AddressListActivity.this, EditAddressActivity.class), REQUEST_ADD);
			}
		});
		// The header takes list position 0 and shifts every address down by one; getItemAtPosition
		// accounts for it, so position 1 maps to the first entry of the returned data.
		TextView header=(TextView) LayoutInflater.from(this).inflate(R.layout.header_address, list, false);
		list.addHeaderView(header);
		
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(flag!=null){
					Intent i=new Intent();
					// Tapping the header (position 0) still finishes with RESULT_OK, but without
					// an EXTRA_ADDRESS extra.
					if(position!=0){
						i.putExtra("EXTRA_ADDRESS", (ListUserAddressResponse)parent.getItemAtPosition(position));
					}
					AddressListActivity.this.setResult(RESULT_OK, i);
					AddressListActivity.this.finish();
				}
			}
		});
	}


	@Override
	public void setData() {
		super.setData();
		refresh();
	}
	
	public void refresh(){
		LoadingView.showLoadingDialog(this, "");
		iAddress.listUserAdress(new ListUserAddressRequest(), listCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child screens are ignored; only RESULT_OK leads to a reload or a delete.
		if(resultCode == RESULT_OK){
			if(requestCode==REQUEST_ADD){
				refresh();
			}else if(requestCode==REQUEST_EDIT){
				refresh();
			}else if(requestCode==REQUEST_DELETE){
				// Kept in a field so the retry inside deleteCallback can resend the same id; a
				// null id sends nothing.
				deleteId=data.getStringExtra("EXTRA_ID");
				if(deleteId!=null){
					LoadingView.showLoadingDialog(this, "正在删除...");
					iAddress.delAddress(new DelAddressRequest(deleteId), deleteCallback);
				}
			}
		}
	}
	
	
	String deleteId;
	
	/**
	 * On success it shows a toast and reloads the list; on a non-success flag its retry resends
	 * the delete for the current deleteId.
	 */
	Callback<Response<DelAddressResponse>> deleteCallback=new Callback<Response<DelAddressResponse>>() {

		@Override
		public void success(Response<DelAddressResponse> delAddressResponseResponse,
				retrofit.client.Response response) {
			
			LoadingView.closeLoadingDialog();
			if(delAddressResponseResponse!=null&&delAddressResponseResponse.flag==Response.SUCCESS)
			{
				showToast("删除成功");
				refresh();
			}
			else if(delAddressResponseResponse!=null)
			{
				showMessage(delAddressResponseResponse.flag,delAddressResponseResponse.message, new Callback() {

					@Override
					public void failure(RetrofitError error) {
					}

					@Override
					public void success(Object o,
							retrofit.client.Response response) {
						LoadingView.showLoadingDialog(AddressListActivity.this, "正在删除...");
						iAddress.delAddress(new DelAddressRequest(deleteId), deleteCallback);
					}
				});
			}
				
			
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error, "删除失败");
		}

	};

}
