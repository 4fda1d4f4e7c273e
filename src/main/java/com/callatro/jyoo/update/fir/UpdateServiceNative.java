/*
 * Asks the app's Retrofit settings API for the published version and broadcasts the result on the
 * same UPDATE action and extras that UpdateServiceFIR uses. Each start reads IS_AUTOMATIC_UPDATE
 * and, when connected, sends an AppVersionRequest asynchronously. The callback compares the
 * returned appVer string with the installed versionName. Any difference sends an ordered broadcast
 * carrying an UpdateMessageFIR marked mandatory. A match, missing data, a failed call or no
 * connection all end in noUpdate, and both paths stop the service. State for the pending call
 * lives in instance fields that the callback reads and writes.
 */
package com.callatro.jyoo.update.fir;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISetting;
import com.callatro.jyoo.networks.data.AppVersion;
import com.callatro.jyoo.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * 获取服务器的更新信息需要发送的广播
 */
public class UpdateServiceNative extends Service {
	public static String UPDATE_URL;
	/**
	 * These action and extra values match UpdateServiceFIR's, so the same receivers handle both
	 * services.
	 */
	public static String UPDATE = "com.callatro.jyoo.update";
	public static String UPDATE_FLAG = "com.callatro.jyoo.update.flag";
	public static String IS_MUST_UPDATE = "isMustUpdate";
	public static String IS_AUTOMATIC_UPDATE = "isAutomaticUpdate";
	public static String UPDATE_DOWN_URL = "UPDATE_DOWN_URL";
	/**
	 * Created on the first connected start and reused by later starts of this instance.
	 */
	ISetting iSetting;
	/**
	 * Set to true when an update is found and never set back to false here, so it stays true for
	 * later starts of the same instance, and noUpdate logs that value.
	 */
	boolean isMustUpdate = false;
	UpdateMessageFIR updateMessage = null;
	/**
	 * Overwritten on each start and read by noUpdate, which has no intent of its own.
	 */
	boolean isAutomatic = false;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			stopSelf();
		} else {
			// The editor is created up front so the asynchronous callback can write through this
			// captured final reference.
			final SharedPreferences settings = MyApplication
					.getInstance().getSharedPreferences(
							MyApplication.getInstance().getPackageName(),
							Activity.MODE_PRIVATE);
			final Editor editor = settings.edit();
			// The key comes from UpdateServiceFIR but has the same string value as this class's
			// IS_AUTOMATIC_UPDATE.
			isAutomatic = intent.getBooleanExtra(
					UpdateServiceFIR.IS_AUTOMATIC_UPDATE, true);
			if (Utils.isConnected(MyApplication.getInstance())) {
				if(iSetting == null)
				    iSetting = RetrofitUtils.getRootRestAdapterInstance(this).create(ISetting.class);
				// The call is asynchronous: onStart returns at once, and the service stays alive
				// until a callback reaches stopSelf. The request carries the user_code resource
				// and "1".
				iSetting.appVersion(
						new AppVersion.AppVersionRequest(getResources().getString(R.string.user_code), "1"),
						new Callback<Response<AppVersion.AppVersionResponse>>() {
							@Override
							public void success(Response<AppVersion.AppVersionResponse> versionData,
									retrofit.client.Response response) {

								if (versionData != null) {
									if (versionData.data != null) {
										String appName = versionData.data.appName;
										String updateInfo = versionData.data.updateInfo;
										String appVer = versionData.data.appVer;
										// ercodeUrl is stored from downAppImage whenever data
										// arrives, before the version check and whatever its
										// result.
										MyApplication.getInstance().ercodeUrl = versionData.data.downAppImage;
										if(!TextUtils.isEmpty(appVer)){
											Log.i("当前版本",getVersionName());
											// This is plain string inequality, not ordering.
											// Installed "1.2.0" against server "1.1.9" still
											// triggers an update, while "1.2.0" against "1.2.0"
											// goes to noUpdate.
											if (!getVersionName().equals(appVer)){
												updateMessage = new UpdateMessageFIR();
												updateMessage.changelog = updateInfo;
												updateMessage.versionShort = appVer;
												// appName is stored as update_url and so becomes the
												// UPDATE_DOWN_URL extra, while name and version keep
												// their defaults of null and 0.
												updateMessage.update_url = appName;
												isMustUpdate = true;
												Log.i("需要更新",isMustUpdate+"");
												// Only ISUPDATE is written here; LAST_VERSION is
												// left unchanged.
												editor.putBoolean(UpdateMessageFIR.ISUPDATE, true);
												editor.commit();
												// 发送广播
												Intent mIntent = new Intent();
												mIntent.setAction(UPDATE);
												mIntent.setPackage(getPackageName());
												mIntent.putExtra(UpdateServiceFIR.IS_AUTOMATIC_UPDATE, isAutomatic);
												mIntent.putExtra(UPDATE_FLAG, true);
												mIntent.putExtra(UPDATE, updateMessage);
												mIntent.putExtra(IS_MUST_UPDATE, true);
												mIntent.putExtra(UPDATE_DOWN_URL,
														updateMessage.update_url);
												// After the ordered broadcast, the return below
												// skips the noUpdate call.
												sendOrderedBroadcast(mIntent, null);
												stopSelf();
												return;
											}
										}
									}
								}
								// Reached when versionData, its data or appVer is missing, or when
								// the versions match.
								noUpdate();

							}

							@Override
							public void failure(RetrofitError retrofitError) {
								// Any request or conversion error is reported the same as no
								// update.
								noUpdate();
							}
						});


			} else {
				noUpdate();
			}
		}
	}

	/**
	 * Sends a plain broadcast with UPDATE_FLAG false and no UpdateMessageFIR or download URL, then
	 * stops the service. It is called from both callbacks and from the offline branch.
	 */
	public void noUpdate() {

		Log.i("需要更新",isMustUpdate+"");
		// 发送广播
		Intent mIntent = new Intent();
		mIntent.setAction(UPDATE);
		mIntent.setPackage(getPackageName());
		mIntent.putExtra(UpdateServiceFIR.IS_AUTOMATIC_UPDATE, isAutomatic);
		mIntent.putExtra(UPDATE_FLAG, false);
		sendBroadcast(mIntent, null);
		stopSelf();
	}

	/**
	 * 获取当前程序版本
	 *
	 * @return si.versionCode 返回版本号
	 */
	private int getVersion() {
		PackageInfo si = null;
		try {
			si = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return si.versionCode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Parses the same way as UpdateServiceFIR.getUpdateMessage: missing keys take optString/optInt
	 * defaults, and malformed JSON returns null.
	 */
	public static UpdateMessageFIR getUpdateMessage(String updateMessage) {
		UpdateMessageFIR um = null;
		try {
			um = new UpdateMessageFIR();
			JSONObject jObj = new JSONObject(updateMessage);
			um.name = jObj.optString(UpdateMessageFIR.NAME);
			um.version = jObj.optInt(UpdateMessageFIR.VERSION);
			um.changelog = jObj.optString(UpdateMessageFIR.CHANGELOG);
			um.versionShort = jObj.optString(UpdateMessageFIR.VERSIONSHORT);
			um.update_url = jObj.optString(UpdateMessageFIR.PATH);
		} catch (JSONException e) {
			e.printStackTrace();
			um = null;
		}
		return um;
	}

	/**
	 * Performs the same GET as UpdateServiceFIR.doGet: 20-second timeouts, the body only on a 200
	 * response, null otherwise, and url must be non-null.
	 */
	public static String doGet(String url) {
		String result = null;
		url = url.replaceAll(" ", "%20");
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		try {
			HttpResponse hp = httpClient.execute(httpRequest);
			if (hp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = hp.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * On lookup failure it keeps the initial empty string rather than returning early, and the
	 * callback uses the result in both Log and equals.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return versionName;
	}

	/**
	 * Uses the same three-part split as UpdateServiceFIR.getVersionNameSplit: null unless there
	 * are exactly three parts, and non-digit parts become 0.
	 */
	private int[] getVersionNameSplit(String mVersionName) {
		int[] versionNameInt = null;
		try {
			String[] vesionNameSpilt = mVersionName.split("\\.");
			if (null != vesionNameSpilt && vesionNameSpilt.length == 3) {
				versionNameInt = new int[3];
				for (int i = 0; i < versionNameInt.length; i++) {
					if (Utils.isDigits(vesionNameSpilt[i])) {
						versionNameInt[i] = Integer.valueOf(vesionNameSpilt[i]);
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return versionNameInt;
	}

}
