/*
 * Shows the user's shopping cart in a list with a header row, loaded through
 * IShoppingcar.listMyCar, and swaps in a BusinessCarAdapter or CustomerCarAdapter by user type.
 * Each onResume leaves edit mode and reloads the cart. The list callback updates the amount line,
 * the global count in MyApplication.carNum and the badge in MainActivity. Edit mode shows delete
 * and select-all controls in the header and hides the checkout bar; a delete sends the checked
 * rows and reloads on success. At checkout, business users type a note and commit an order
 * directly, while customers open a checkout activity and come back through onActivityResult.
 */
package com.callatro.jyoo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.GoodDetailActivity;
import com.callatro.jyoo.activities.JieSuanActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.customer.ShopBagActivity;
import com.callatro.jyoo.adapter.BusinessCarAdapter;
import com.callatro.jyoo.adapter.CarAdapter;
import com.callatro.jyoo.adapter.CustomerCarAdapter;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IOrder;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.DelCars.DelCarItem;
import com.callatro.jyoo.networks.data.DelCars.DelCarsRequest;
import com.callatro.jyoo.networks.data.DelCars.DelCarsResponse;
import com.callatro.jyoo.networks.data.ListMyCar.CarListEntity;
import com.callatro.jyoo.networks.data.ListMyCar.ListMyCarRequest;
import com.callatro.jyoo.networks.data.ListMyCar.ListMyCarResponse;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.networks.data.OrderCommit.OrderCommitRequest;
import com.callatro.jyoo.networks.data.OrderCommit.OrderCommitResponse;
import com.callatro.jyoo.utils.DecimalFormatUtil;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * The fragment is the click listener for the checkout button and the three header controls, and
 * onClick dispatches on the view id.
 */
public class Fragment2 extends BaseFragment implements View.OnClickListener {

	Button jiesuan;

	ListView listView;
	/**
	 * Request code for the customer checkout screens; a RESULT_OK return switches MainActivity to
	 * tab 0.
	 */
	public static final int JIESUAN_REQUEST = 1;
	/**
	 * Request code whose RESULT_OK result carries a float "num" extra that is forwarded to
	 * CustomerCarAdapter.changeNum.
	 */
	public static final int EDIT_NUM_REQUEST = 2;
	TextView deleteText;
	TextView selectAllText;
	TextView editText;

	CarAdapter adapter;
	LinearLayout bottom;
	TextView amountText;
	LinearLayout layout;
	/**
	 * Note typed by a business user in the order dialog; commitOrder sends it, and a retry after a
	 * server error reuses the same text.
	 */
	String command;

	/**
	 * True when the last cart response had SMGflag equal to 1; customers are then sent to
	 * ShopBagActivity instead of JieSuanActivity.
	 */
	private boolean SMGflag;

	/**
	 * Format used when there is a discount, taking the actual amount and then the discount;
	 * amountStr2 takes only the actual amount.
	 */
	final String amountStr1 = "合计金额:%s元，优惠:%s元";
	final String amountStr2 = "合计金额:%s元";
	float actMoney;

	IOrder iOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_2, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both service proxies are built here, and onResume runs after this in the fragment
		// lifecycle and is the first caller of refresh, so neither proxy is null by then.
		iOrder = RetrofitUtils.getRestAdapterInstance(getActivity()).create(
				IOrder.class);
		((TextView) view.findViewById(R.id.title_name)).setText("购物车");

		layout = (LinearLayout) view.findViewById(R.id.layout);
		view.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		listView = (ListView) view.findViewById(R.id.list);
		iShoppingcar = RetrofitUtils.getRestAdapterInstance(instance).create(
				IShoppingcar.class);
		amountText = (TextView) view.findViewById(R.id.amountText);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		// The header is inflated against the list but not attached, then added before any
		// setAdapter call, which older ListView versions require.
		header = LayoutInflater.from(getActivity()).inflate(R.layout.header_car,
				listView, false);
		deleteText = ((TextView) header.findViewById(R.id.deleteText));
		selectAllText = ((TextView) header.findViewById(R.id.selectAll));
		editText = ((TextView) header.findViewById(R.id.editText));
		listView.addHeaderView(header);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarListEntity entity = (CarListEntity) parent
						.getItemAtPosition(position);
				// The header row holds no line.
				if (entity != null)
					startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("EXTRA_STRING_ID",entity.Gdscode));
			}
		});
		jiesuan = ((Button) view.findViewById(R.id.jiesuan));
		 jiesuan.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		editText.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		// Only the button label depends on user type here; onClick checks the type again to choose
		// the action.
		if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {
			jiesuan.setText("提交订单");
		} else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
			jiesuan.setText("去结算");
		}
	}

	IShoppingcar iShoppingcar;

	/**
	 * Reloads the cart asynchronously; all view updates happen in listCarCallback, so this is also
	 * called from retries and after deletes and orders.
	 */
	public void refresh() {
		iShoppingcar.listMyCar(new ListMyCarRequest(), listCarCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment always leaves edit mode, and setEdit then restores the
		// checkout bar.
		isEditing = false;
		setEdit();
		refresh();
	}

	/**
	 * Uses the same amount logic as listCarCallback for totals passed in by a caller. With
	 * totalmoney 100 and actmoney 90 the discount is 10, so amountStr1 shows both values; equal
	 * totals give 0 and the shorter amountStr2. The test is exact float equality, so even a tiny
	 * rounding difference selects the discount format.
	 */
	public void updateTotal(float totalmoney, float actmoney, int Skucount) {
		float discount = totalmoney - actmoney;

		if (discount == 0)
			amountText.setText(String.format(amountStr2,
					DecimalFormatUtil.getFormat(actmoney)));
		else
			amountText.setText(String.format(amountStr1,
					DecimalFormatUtil.getFormat(actmoney),
					DecimalFormatUtil.getFormat(discount)));
		// Skucount becomes the global cart count, and the cast requires the host activity to be
		// MainActivity.
		MyApplication.carNum = Skucount;
		((MainActivity) instance).updateCarNum();
	}

	View header;
	/**
	 * Items chosen for the last delete request, kept in a field so the retry in delCarsCallback
	 * resends the same list.
	 */
	List<DelCarItem> goodlist;

	/**
	 * Handles the cart listing. A non-empty carList shows the content, fills the amount line and
	 * installs a new adapter chosen by user type. An empty list hides the content, still updates
	 * the cart count and shows a toast. A server failure flag goes to showMessage, whose success
	 * callback reloads the cart.
	 */
	Callback<Response<ListMyCarResponse>> listCarCallback = new Callback<Response<ListMyCarResponse>>() {

		@Override
		public void success(Response<ListMyCarResponse> rep,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();

			// A null body is ignored apart from closing the loading dialog.
			if (rep != null) {
				if (rep.flag == Response.SUCCESS && rep.data != null) {

					if (rep.data.carList != null && rep.data.carList.size() > 0) {
						SMGflag = rep.data.SMGflag == 1;
						layout.setVisibility(View.VISIBLE);
						float discount = rep.data.totalmoney
								- rep.data.actmoney;
						actMoney = rep.data.actmoney;
						if (discount == 0)
							amountText.setText(String.format(amountStr2,
									DecimalFormatUtil.getFormat(rep.data.actmoney)));
						else
							amountText.setText(String.format(amountStr1,
									DecimalFormatUtil.getFormat(rep.data.actmoney),
									DecimalFormatUtil.getFormat(discount)));
						MyApplication.carNum = rep.data.Skucount;
						((MainActivity) instance).updateCarNum();

						if (rep.data.carList.size() > 0) {
							header.setVisibility(View.VISIBLE);
							// A new adapter is built on every successful load from the fresh
							// entities, so check states from the previous adapter do not carry
							// over.
							if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {
								adapter = new BusinessCarAdapter(
										Fragment2.this, instance,
										rep.data.carList);
								listView.setAdapter(adapter);
							} else if (MyApplication.getInstance()
									.getUserType() == Login.USERTYPE_CUSTOMER) {
								adapter = new CustomerCarAdapter(
										Fragment2.this, instance,
										rep.data.carList);
								listView.setAdapter(adapter);
							}
						}

					} else {
						// The adapter is left as it was; only the container is hidden.
						layout.setVisibility(View.GONE);
						MyApplication.carNum = rep.data.Skucount;
						((MainActivity) instance).updateCarNum();
						showToast("当前购物车没有任何商品，请先选购商品。");
					}

				} else {
					showMessage(rep.flag, rep.message, new Callback() {
						@Override
						public void success(Object arg0,
								retrofit.client.Response arg1) {
							refresh();
						}

						@Override
						public void failure(RetrofitError arg0) {

						}
					});
				}

			}
		}

		@Override
		public void failure(RetrofitError error) {
			// Network failures only close the dialog, and the previous list stays on screen.
			LoadingView.closeLoadingDialog();
		}
	};

	/**
	 * Handles the delete call: on success it reloads the cart, which also refreshes totals and the
	 * count. On a failure flag, the showMessage callback shows the loading dialog again and
	 * resends goodlist unchanged.
	 */
	Callback<Response<DelCarsResponse>> delCarsCallback = new Callback<Response<DelCarsResponse>>() {

		@Override
		public void success(Response<DelCarsResponse> rep,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();

			if (rep != null) {
				if (rep.flag == Response.SUCCESS && rep.data != null) {
					refresh();
				} else {
					showMessage(rep.flag, rep.message, new Callback() {
						@Override
						public void success(Object arg0,
								retrofit.client.Response arg1) {
							LoadingView
									.showMyLoadingDialog(instance, "", null);
							iShoppingcar.delCars(
									new DelCarsRequest(goodlist),
									delCarsCallback);
						}

						@Override
						public void failure(RetrofitError arg0) {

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

	/**
	 * Scans the current adapter rows for any checked entry, and an empty adapter gives false. The
	 * adapter must already be set, so this only works after a cart load.
	 */
	public boolean isHaveCheck() {
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).ischeck)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only if no row is unchecked, which includes the empty case; the selectAll click
	 * uses this to decide which way to toggle.
	 */
	public boolean isAllCheck() {
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!adapter.getItem(i).ischeck)
					return false;
			}
		}
		return true;
	}

	/**
	 * Writes the flag into every row entity, then notifies the adapter so the check marks are
	 * drawn again.
	 */
	private void selectAll(boolean isSelect) {
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getItem(i).ischeck = isSelect;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiesuan:
			// Business users enter a note in a dialog; confirming stores it in command and commits
			// the order for the current cart.
			if (Login.USERTYPE_BUSINESS == MyApplication.getInstance().getUserType()) {
				final EditText inputServer = new EditText(getActivity());
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("我的要求").setView(inputServer)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								command = inputServer.getText().toString();
								commitOrder();
							}
						});
				builder.show();
			} else if (Login.USERTYPE_CUSTOMER == MyApplication.getInstance().getUserType()) {
				// SMGflag from the last cart load picks the customer checkout screen, and both
				// screens return under JIESUAN_REQUEST.
				if (SMGflag) {
					startActivityForResult(new Intent(getActivity(),
							ShopBagActivity.class), JIESUAN_REQUEST);
				} else {
					startActivityForResult(new Intent(getActivity(),
							JieSuanActivity.class), JIESUAN_REQUEST);
				}

			}
			break;
		case R.id.deleteText:
			// Nothing is sent unless at least one row is checked; after confirmation, goodlist is
			// rebuilt from the checked rows.
			if (!isHaveCheck()) {
				showToast("请至少选择一种商品！");
			} else {
				new AlertDialog.Builder(instance)
						.setTitle("确认要删除这些商品吗？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (adapter.getCount() > 0) {
											goodlist = new ArrayList<DelCarItem>();
											for (int i = 0; i < adapter
													.getCount(); i++) {
												CarListEntity map;
												map = adapter.getItem(i);
												if (map.ischeck) {
													// Each line is sent to the server as its goods code
													// plus its inputbarcode.
													DelCarItem item = new DelCarItem(
															map.Gdscode,
															map.inputbarcode);
													goodlist.add(item);
												}
											}
											LoadingView.showMyLoadingDialog(
													instance, "", null);
											iShoppingcar.delCars(
													new DelCarsRequest(
															goodlist),
													delCarsCallback);
										}
									}
								}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}

			break;
		case R.id.selectAll:
			// Example: with three rows all checked, isAllCheck is true and every row is cleared;
			// with one unchecked row, every row is checked.
			boolean isSelect = isAllCheck() ? false : true;
			selectAll(isSelect);
			break;
		case R.id.editText:
			// Toggles edit mode; entering it hides the checkout bar, and leaving it reloads the
			// cart.
			isEditing = isEditing ? false : true;
			setEdit();
			break;

		default:
			break;
		}
	}

	/**
	 * Public so other code can read the mode; onResume resets it to false.
	 */
	public boolean isEditing = false;

	/**
	 * In edit mode the delete and select-all controls appear, the checkout button is disabled and
	 * the bottom bar is hidden. The null check covers a switch before the first cart load. Leaving
	 * edit mode reloads the cart before restoring the normal controls.
	 */
	public void setEdit() {
		if (isEditing) {
			deleteText.setVisibility(View.VISIBLE);
			selectAllText.setVisibility(View.VISIBLE);
			editText.setText("完成");
			if (adapter != null)
				adapter.notifyDataSetChanged();
			jiesuan.setEnabled(false);
			bottom.setVisibility(View.GONE);
		} else {
			refresh();
			deleteText.setVisibility(View.GONE);
			selectAllText.setVisibility(View.GONE);
			editText.setText("编辑");
			jiesuan.setEnabled(true);
			bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After a successful order commit it shows a toast, reloads the cart and switches MainActivity
	 * to tab 0. A failure flag lets showMessage retry commitOrder with the same command.
	 */
	Callback<Response<OrderCommitResponse>> orderCommitCallback = new Callback<Response<OrderCommitResponse>>() {

		@Override
		public void success(Response<OrderCommitResponse> rep,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();

			if (rep != null) {
				if (rep.flag == Response.SUCCESS && rep.data != null) {
					showToast("提交成功");
					refresh();
					((MainActivity) getActivity()).chooseTab(0);
				} else {
					showMessage(rep.flag, rep.message, new Callback() {
						@Override
						public void success(Object arg0,
								retrofit.client.Response arg1) {
							commitOrder();
						}

						@Override
						public void failure(RetrofitError arg0) {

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
	private static final int REQUEST_ADDDOWN = 112;

	/**
	 * Sends an order for the current member with the note in command; the other request fields are
	 * fixed here as 0, null, empty strings and 0f.
	 */
	public void commitOrder() {
		LoadingView.showMyLoadingDialog(getActivity(), "", null);
		iOrder.ordercommit(
				new OrderCommitRequest(0, command, null, MyApplication
						.getInstance().getMemcode(), "", "", "", 0f),
				orderCommitCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and the two request codes are checked independently.
		if (resultCode == getActivity().RESULT_OK) {
			
			if (requestCode == JIESUAN_REQUEST) {
				((MainActivity) getActivity()).chooseTab(0);
			}
			if (requestCode == EDIT_NUM_REQUEST) {
				// A missing extra gives 0. The cast needs the customer adapter, which
				// listCarCallback installs for customer users.
				float num = data.getFloatExtra("num", 0);
				((CustomerCarAdapter) adapter).changeNum(num);
			}
		}
	}

}
