/*
 * Starts BeeCloud payments for one order and reports the outcome. The constructor fixes the order
 * number and amount, and wxPay or zfbPay shows a loading dialog and sends an async request. The
 * shared bcCallback closes the dialog, picks a message, notifies the optional OnPayEndListener and
 * posts to mHandler, which shows the toast on its looper thread. The listener must be set before
 * the callback fires to receive the result.
 */
package com.callatro.jyoo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.callatro.jyoo.views.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class PayTools {
	private final static String TAG = "PayTools";
	public Activity activity;
	public Map<String, String> mapOptional;
	public String tradeNo;
	public int price;
	private String toastMsg;

	public interface OnPayEndListener {
		void onPaySuccess();

		void onPayFail();

		void onPayCancel();
	}

	public OnPayEndListener onPayEndListener;

	public PayTools(Activity activity, String orderNo, int total_fee) {
		super();
		this.activity = activity;
		this.mapOptional = new HashMap<>();
		tradeNo = orderNo;
		price = total_fee;
	}

	public void wxPay(String appid) {
		LoadingView.showMyLoadingDialog(activity, "", null);

		// A failed init only shows a toast; execution continues to the support check below, which
		// decides whether a request is sent.
		String errorMsg = BCPay.initWechatPay(activity, appid); // 微信初始化
		if (errorMsg != null) {
			Toast.makeText(activity, "微信初始化失败：" + errorMsg, Toast.LENGTH_LONG)
					.show();
		}

		// This local map is sent empty; the mapOptional field is not used for the WeChat request.
		Map<String, String> optional = new HashMap<String, String>();

		if (BCPay.isWXAppInstalledAndSupported()
				&& BCPay.isWXPaySupported()) {
			BCPay.getInstance(activity).reqWXPaymentAsync("O2O订单支付",
					price, tradeNo, optional, bcCallback);
		} else {
			Toast.makeText(activity,
					"您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
			// No callback comes on this path, so the dialog opened above is closed here.
			LoadingView.closeLoadingDialog();
		}
	}

	public void zfbPay() {
		LoadingView.showMyLoadingDialog(activity, "", null);
		// Replacing the map on each call drops entries from earlier calls; price is also sent as
		// text under money.
		mapOptional = new HashMap<>();
		mapOptional.put("客户端", "安卓");
		mapOptional.put("consumptioncode", "consumptionCode");
		mapOptional.put("money", String.valueOf(price));

		BCPay.getInstance(activity).reqAliPaymentAsync("O2O订单支付", price,
				tradeNo, mapOptional, bcCallback);
	}

	/**
	 * BCCallback 支付结果回调
	 */
	BCCallback bcCallback = new BCCallback() {

		@Override
		public void done(BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			LoadingView.closeLoadingDialog();

			String result = bcPayResult.getResult();

			// msg.what starts as 2, the only value mHandler acts on. It becomes 1 for a missing
			// plugin, which suppresses the toast.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			if (result.equals("SUCCESS")) {
				toastMsg = "用户支付成功";
				if(onPayEndListener != null){
					onPayEndListener.onPaySuccess();
				}
			} else if (result.equals("CANCEL")) {
				toastMsg = "用户取消支付";
				if(onPayEndListener != null){
					onPayEndListener.onPayCancel();
				}
			} else if (result.equals("FAIL")) {
				toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # "
						+ bcPayResult.getErrMsg() + " # "
						+ bcPayResult.getDetailInfo();
				if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
						&& bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
					// 判断你用的bc版本是否支持支付宝支付功能

					toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
				}
				Log.e(TAG, toastMsg);

				if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
					msg.what = 1;
				}
				if (onPayEndListener != null) {
					onPayEndListener.onPayFail();
				}
			} else if (result.equals("UNKNOWN")) {
				toastMsg = "订单状态未知";
			} else {
				toastMsg = "invalid return";
			}

			mHandler.sendMessage(msg);

			if (bcPayResult.getId() != null) {
				Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
			}
		}
	};

	/**
	 * The Handler binds to the constructing thread's Looper, so PayTools must be built on a thread
	 * that has one, usually the main thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			return true;
		}
	});

	public void setOnPayEndListener(OnPayEndListener l) {
		onPayEndListener = l;
	}
}
