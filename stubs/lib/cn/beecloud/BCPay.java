// Replaces cn.beecloud.BCPay (BeeCloud payment SDK, WeChat and Alipay) with a plain stand-in: no
// payment is made, and every request is answered unpaid (FAIL) on the main looper, as the callers
// expect their callback, unless a test has set another answer with setAnswer.
package cn.beecloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
	private static final BCPay INSTANCE = new BCPay();
	private static final BCPayResult UNPAID = new BCPayResult(BCPayResult.RESULT_FAIL, -1,
			"PAY_SERVICE_ABSENT", "本机没有支付服务，未付款", null);
	private static BCPayResult answer = UNPAID;

	/** For tests only: the answer of the next requests; null restores the unpaid answer. */
	public static void setAnswer(BCPayResult result) {
		answer = result == null ? UNPAID : result;
	}

	public static BCPay getInstance(Context context) {
		return INSTANCE;
	}

	/** null: WeChat pay is ready (the stand-in plays WeChat too). */
	public static String initWechatPay(Activity activity, String appId) {
		return null;
	}

	public static boolean isWXAppInstalledAndSupported() {
		return true;
	}

	public static boolean isWXPaySupported() {
		return true;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	private void answer(final BCCallback callback) {
		final BCPayResult result = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(result);
			}
		});
	}
}
