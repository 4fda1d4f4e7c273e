// Replaces cn.beecloud.BeeCloud (BeeCloud payment SDK). No payment service stands behind the
// stand-in BCPay, so the credentials are taken and go nowhere.
package cn.beecloud;

public class BeeCloud {

	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
