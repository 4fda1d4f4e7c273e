/*
 * Lets a user look up a product by barcode, product code, short code or keyword, shows its
 * details, and then adds it to the shopping cart or toggles its always-buy mark. A search with one
 * match fills the detail panel directly; several matches open SearchResultActivity2, and the
 * product picked there comes back through onActivityResult. Both paths store the chosen product in
 * item, which addCar, setAlwaysBuy and the cart retry all read, so item must be set before those
 * buttons are pressed. Each network call closes the loading dialog in its callback; on a failure
 * flag the always-buy and cart callbacks pass showMessage a callback that resends the same
 * request.
 */
package com.callatro.jyoo.activities.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAlwaysBuy;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.AddAlwaysBuy;
import com.callatro.jyoo.networks.data.AddCar;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.GoodSearch2;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView2;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class DirectInputActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the result list; onActivityResult reads the returned product only when this
	 * code comes back with RESULT_OK.
	 */
	public static final int REQUEST_SEARCH_LIST = 1;

	// 布局文件中的控件
	public EditText tiaomaEdit, bianmaEdit, jianmaEdit, keywordEdit;
	/**
	 * Search inputs, captured and trimmed each time the search button is pressed, then passed into
	 * the request built in onClick.
	 */
	public String barcode, gdscode, keywords, shortcode;
	public LinearLayout goodDetailLayout, bottom;
	public TextView name, packing, startnum, jpprice, spprice;
	private Button cgButton;

	private AddDownView2 adddown2, adddown3;
	public ImageView left;

	public TextView tiaoma;// 商品条码：

	/**
	 * HTML template of a grey label followed by a darker value; each detail line formats its label
	 * and number into it and renders it through Html.fromHtml.
	 */
	private static final String format2 = "<font color=\"#999999\">%s</font><font color=\"#333333\">%s</font>";

	/**
	 * Last search sent; it is handed to SearchResultActivity2 so that screen repeats the same
	 * criteria with its own paging.
	 */
	public GoodSearch2.GoodSearch2Request request;
	/**
	 * Product currently shown, set by a single-match search or by the list screen's result;
	 * addCar, setAlwaysBuy and the cart retry read it.
	 */
	GoodSearch2.GoodSearch2Response item;
	/**
	 * 请求接口
	 */
	IGood iGood;
	/**
	 * These Retrofit service proxies are created in setData from the shared rest adapter and stay
	 * null until then.
	 */
	IAlwaysBuy iAlwaysBuy;
	IShoppingcar iShoppingcar;
	private Button addcar_customer;// 加入购物车

	@Override
	public void setView() {
		setContentView(R.layout.activity_direct_input);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("直接录入");
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.dingwei).setOnClickListener(this);

		tiaomaEdit = (EditText) findViewById(R.id.tiaomaEdit);
		bianmaEdit = (EditText) findViewById(R.id.bianmaEdit);
		jianmaEdit = (EditText) findViewById(R.id.jianmaEdit);
		keywordEdit = (EditText) findViewById(R.id.keywordEdit);

		goodDetailLayout = (LinearLayout) findViewById(R.id.goodDetailLayout);
		bottom = (LinearLayout) findViewById(R.id.bottom);

		tiaoma = (TextView) findViewById(R.id.tiaoma);
		name = (TextView) findViewById(R.id.name);
		packing = (TextView) findViewById(R.id.packing);
		startnum = (TextView) findViewById(R.id.startnum);
		jpprice = (TextView) findViewById(R.id.jpprice);
		spprice = (TextView) findViewById(R.id.spprice);
		left = (ImageView) findViewById(R.id.left);
		adddown2 = (AddDownView2) findViewById(R.id.adddown_2);
		adddown3 = (AddDownView2) findViewById(R.id.adddown_3);

		addcar_customer = (Button) findViewById(R.id.addcar_customer);
		cgButton = (Button) findViewById(R.id.cgButton);
		cgButton.setOnClickListener(this);
		addcar_customer.setOnClickListener(this);

		addcar_customer.setSelected(true);

		// Quantity is entered as whole cases starting at 1 plus loose units starting at 0 with a
		// floor of 0; the loose maximum is set later in initializeViews from the case size.
		adddown2.setName("件数：");
		adddown3.setName("细数：");
		adddown3.setMin(0);
		adddown2.setNum(1);
		adddown3.setNum(0);
	}

	@Override
	public void setData() {
		super.setData();
		iGood = RetrofitUtils.getRestAdapterInstance(this).create(IGood.class);
		iAlwaysBuy = RetrofitUtils.getRestAdapterInstance(this).create(
				IAlwaysBuy.class);
		iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(
				IShoppingcar.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingwei:
			// All four fields are read together, so a blank field goes into the request as an
			// empty string rather than being left out.
			barcode = tiaomaEdit.getText().toString().trim();
			gdscode = bianmaEdit.getText().toString().trim();
			shortcode = jianmaEdit.getText().toString().trim();
			keywords = keywordEdit.getText().toString().trim();

			if (TextUtils.isEmpty(barcode) && TextUtils.isEmpty(gdscode)
					&& TextUtils.isEmpty(shortcode)
					&& TextUtils.isEmpty(keywords)) {
				showToast("请至少输入一个搜索条件");
			} else {
				LoadingView.showMyLoadingDialog(this, "正在搜索，等待结果….", null);
				// Asks for page 1 with 10 results; the list screen rebuilds the request with its
				// own page and count.
				request = new GoodSearch2.GoodSearch2Request(barcode, gdscode, shortcode,
						keywords, 1, 10);
				iGood.getWholesalerProductList(request, searchCallback);
				// The previous product's panel and bottom bar are hidden while the new search
				// runs.
				hideGood();
			}
			break;
		case R.id.cgButton:
			setAlwaysBuy();
			break;
		case R.id.addcar_customer:
			addCar();
			break;

		default:
			break;
		}
	}

	float num;// 记录加入购物车的数量

	/**
	 * 加入购物车
	 */
	public void addCar() {
		// Total units are cases times orderstd plus loose units. For example, 2 cases of 12 plus 5
		// loose gives 29. This needs item set by an earlier search. The value is kept in a field
		// so the retry in addCarCallback resends the same quantity.
		num = adddown2.getNum() * item.orderstd + adddown3.getNum();
		Log.i("GoodDetailActivity", "num:" + num);
		// Zero results when cases and loose units are both zero, or when the case size is zero and
		// no loose units are given; nothing is sent then.
		if (num == 0) {
			showToast("数量不能为0");
		} else {
			// Only business and customer user types send the request; any other type gets neither
			// a loading dialog nor a call.
			if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {
				LoadingView.showMyLoadingDialog(this, "", null);
				iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication
						.getInstance().getUserId(), item.Gdscode, num,
						item.Highpprice, item.inputbarcode), addCarCallback);
			} else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
				LoadingView.showMyLoadingDialog(this, "", null);
				iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication
						.getInstance().getUserId(), item.Gdscode, num,
						item.Highpprice, item.inputbarcode), addCarCallback);
			}
		}
	}

	/**
	 * Kept in a field so the retries in removeAlwaysBuyCallback and addAlwaysBuyCallback resend
	 * the same list.
	 */
	List<Map<String, String>> cgList;

	/**
	 * 设置或取消商品常购
	 */

	public void setAlwaysBuy() {
		// The loading dialog opens before the confirmation dialog, so the dialog's cancel button
		// has to close it.
		LoadingView.showMyLoadingDialog(this, "", null);

		// The request carries a one-entry list holding only the shown product's code.
		cgList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("gdscode", item.Gdscode);
		cgList.add(map);

		// Selected means the product is already marked, so pressing removes it after confirmation;
		// the state is set in initializeViews and after each successful add or remove.
		if (cgButton.isSelected()) {
			// 取消常购
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要取消常购品吗？");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Removal goes through the same endpoint as adding, told apart by
							// TYPE_DELETE.
							iAlwaysBuy
									.addAlwaysBuyProduct(
											new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE, cgList),
											removeAlwaysBuyCallback);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LoadingView.closeLoadingDialog();
						}
					});
			builder.create().show();

		} else {
			// 添加常购品
			iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD, cgList),
					addAlwaysBuyCallback);
		}
	}

	/**
	 * No body, an empty list or a transport failure shows not-found; one hit is shown at once;
	 * several hits open the list screen with the same request. The inputs are cleared only when at
	 * least one product was found.
	 */
	retrofit.Callback<Response<List<GoodSearch2.GoodSearch2Response>>> searchCallback = new retrofit.Callback<Response<List<GoodSearch2.GoodSearch2Response>>>() {

		@Override
		public void success(Response<List<GoodSearch2.GoodSearch2Response>> listResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (listResponse != null) {
				if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
					if (listResponse.data.size() > 0) {

						clearCondition();
						// For example, two hits skip item and go to the list screen, where item is
						// set from the pick instead.
						if (listResponse.data.size() == 1) {
							item = listResponse.data.get(0);
							initializeViews(item);
						} else {
							startActivityForResult(new Intent(
									DirectInputActivity.this,
									SearchResultActivity2.class).putExtra(
									"request", request), REQUEST_SEARCH_LIST);
						}
					} else {
						showToast("未找到记录");
					}
				} else {
					// The callback given to showMessage does not resend the search; its failure
					// path only shows not-found.
					showMessage(listResponse.flag, "",
							new retrofit.Callback() {
								@Override
								public void failure(RetrofitError arg0) {
									showToast("未找到记录");
								}

								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {

								}
							});
				}
			} else {
				showToast("未找到记录");
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showToast("未找到记录");
		}
	};

	/**
	 * 常购品接口回调（取消常购）
	 */
	retrofit.Callback<Response<Object>> removeAlwaysBuyCallback = new retrofit.Callback<Response<Object>>() {

		@Override
		public void success(Response<Object> objectResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			// A null body just closes the dialog, leaving the button unchanged.
			if (objectResponse != null) {
				if (objectResponse.flag == Response.SUCCESS) {
					showToast("取消常购品成功");
					// Flipping the button keeps it in step with the server, so the next press
					// takes the add branch.
					cgButton.setSelected(false);
					cgButton.setText("设为常购");

				} else {
					// showMessage gets a callback whose success reopens the loading dialog and
					// resends the delete with the same cgList; its failure does nothing.
					showMessage(objectResponse.flag, "取消常购品失败",
							new retrofit.Callback() {
								@Override
								public void failure(RetrofitError arg0) {

								}

								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {
									LoadingView.showMyLoadingDialog(
											DirectInputActivity.this, "", null);
									iAlwaysBuy
											.addAlwaysBuyProduct(
													new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE,
															cgList), removeAlwaysBuyCallback);
								}
							});
				}
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showToast("取消常购品失败");
		}
	};

	/**
	 * 常购品接口回调（添加常购）
	 */
	retrofit.Callback<Response<Object>> addAlwaysBuyCallback = new retrofit.Callback<Response<Object>>() {

		@Override
		public void success(Response<Object> objectResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (objectResponse != null) {
				if (objectResponse.flag == Response.SUCCESS) {
					showToast("添加常购品成功");
					cgButton.setSelected(true);
					cgButton.setText("取消常购");
				} else {
					// Same retry pattern as removeAlwaysBuyCallback, resending the add request with
					// cgList.
					showMessage(objectResponse.flag, "添加常购品失败",
							new retrofit.Callback() {
								@Override
								public void failure(RetrofitError arg0) {

								}

								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {
									LoadingView.showMyLoadingDialog(
											DirectInputActivity.this, "", null);
									iAlwaysBuy
											.addAlwaysBuyProduct(
													new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD,
															cgList), addAlwaysBuyCallback);
								}
							});
				}
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showToast("添加常购品失败");
		}
	};
	/**
	 * On success the server's item count Skucount is stored in MyApplication.carNum.
	 */
	retrofit.Callback<Response<AddCar.AddCarResponse>> addCarCallback = new retrofit.Callback<Response<AddCar.AddCarResponse>>() {

		@Override
		public void success(Response<AddCar.AddCarResponse> addCarResponseResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (addCarResponseResponse != null) {
				if (addCarResponseResponse.flag == Response.SUCCESS
						&& addCarResponseResponse.data != null) {
					showToast("添加购物车成功");
					// 记录购物车数量
					MyApplication.carNum = addCarResponseResponse.data.Skucount;
				} else {
					// A failure flag with no message shows nothing; with a message, the callback's
					// success path resends the cart request using the num and item kept in fields.
					if (addCarResponseResponse.message != null) {
						showMessage(addCarResponseResponse.flag,
								addCarResponseResponse.message,
								new retrofit.Callback() {
									@Override
									public void failure(RetrofitError arg0) {

									}

									@Override
									public void success(Object arg0,
											retrofit.client.Response arg1) {
										LoadingView.showMyLoadingDialog(
												DirectInputActivity.this, "",
												null);
										iShoppingcar
												.inputIntoCar(
														new AddCar.AddCarRequest(
																MyApplication
																		.getInstance()
																		.getUserId(),
																item.Gdscode,
																num,
																item.Highpprice,
																item.inputbarcode),
														addCarCallback);
									}
								});
					}
				}
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showToast("添加购物车失败");
		}
	};

	/**
	 * Used before each new search so the old product's details are not shown alongside a pending
	 * result.
	 */
	public void hideGood() {
		goodDetailLayout.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
	}

	/***
	 * 初始化商品信息
	 */
	private void initializeViews(GoodList.GoodListResponse object) {

		// Any exception while filling the fields is printed and swallowed; if it happens before
		// the visibility lines, the panel stays hidden.
		try {
			PicassoUtils.load(this, left, object.Defaultimage);
			name.setText(object.Name);

			// Whole numbers print without decimals and others go through DigitalUtil.keepTwo; for
			// example 12.0 shows as 12 while 0.5 is passed to keepTwo.
			if (object.orderstd - (int) object.orderstd == 0) {
				packing.setText(Html.fromHtml(String.format(format2, "件包装:",
						"" + (int) object.orderstd)));
			} else {
				packing.setText(Html.fromHtml(String.format(format2, "件包装:",
						"" + DigitalUtil.keepTwo(object.orderstd))));
			}
			if (object.gdscodebulk - (int) object.gdscodebulk == 0) {
				startnum.setText(Html.fromHtml(String.format(format2, "起批量：",
						"" + (int) object.gdscodebulk)));
			} else {
				startnum.setText(Html.fromHtml(String.format(format2, "起批量：",
						"" + DigitalUtil.keepTwo(object.gdscodebulk))));
			}

			// Case price is loose price times case size: 2.5 per unit with 12 per case gives 30.0,
			// printed as 30.
			float jpj = object.oddprice * object.orderstd;
			if (jpj - (int) jpj == 0) {
				jpprice.setText(Html.fromHtml(String.format(format2, "件批价:￥",
						"" + (int) jpj)));
			} else {
				jpprice.setText(Html.fromHtml(String.format(format2, "件批价:￥",
						DigitalUtil.keepTwo(jpj))));
			}

			float spj = object.oddprice;
			if (spj - (int) spj == 0) {
				spprice.setText(Html.fromHtml(String.format(format2, "散批价:￥",
						"" + (int) spj)));
			} else {
				spprice.setText(Html.fromHtml(String.format(format2, "散批价:￥",
						"" + DigitalUtil.keepTwo(spj))));
			}

			// Loose units stay below one full case: a case of 12, or 12.5 truncated to 12, allows
			// 0 to 11; a case of 1 or less allows only 0.
			if ((int) object.orderstd > 1) {
				adddown3.setMax((int) object.orderstd - 1);
			} else {
				adddown3.setMax(0);
			}

			// A flag of 1 marks the product as always-buy, so the button starts selected and
			// offers removal.
			if (object.alwaysbuyflag == 1) {
				cgButton.setSelected(true);
				cgButton.setText("取消常购");
			} else {
				cgButton.setSelected(false);
				cgButton.setText("设为常购");
			}

			goodDetailLayout.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_SEARCH_LIST) {
			// The picked product replaces item, so the cart and always-buy buttons then act on it.
			item = (GoodSearch2.GoodSearch2Response) data.getSerializableExtra("item");
			if (item != null) {
				initializeViews(item);
			}
		}
	}

	/**
	 * 清空所有查询条件
	 */
	public void clearCondition() {
		// Called only after a search finds at least one product, so a search with no results keeps
		// the typed criteria for editing.
		tiaomaEdit.setText("");
		bianmaEdit.setText("");
		jianmaEdit.setText("");
		keywordEdit.setText("");
	}
}
