/*
 * Checks a remote endpoint for a newer build and reports the result to the app's own receivers by
 * broadcast. Each start reads the endpoint from resources. If the device is connected, a worker
 * thread fetches the JSON with doGet and parses it with getUpdateMessage. It then compares the
 * server version with the installed versionCode and uses the versionName parts to decide whether
 * the update is mandatory. LAST_VERSION and ISUPDATE in the package-named SharedPreferences decide
 * whether an automatic optional offer is repeated. Every check that runs ends with a broadcast on
 * the UPDATE action, after which the service stops itself.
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

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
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

/**
 * @说明:获取fir服务器的更新信息需要发送的广播
 */
public class UpdateServiceFIR extends Service {
	/**
	 * Reassigned from resources at every onStart, before the worker thread reads it.
	 */
	public static String UPDATE_URL;
	/**
	 * Serves both as the broadcast action and as the extra key under which the UpdateMessageFIR is
	 * sent.
	 */
	public static String UPDATE = "com.callatro.jyoo.update";
	/**
	 * Extra that is true when the broadcast offers an update, and false for no update, a failed
	 * request or no connection.
	 */
	public static String UPDATE_FLAG = "com.callatro.jyoo.update.flag";
	public static String IS_MUST_UPDATE = "isMustUpdate";
	/**
	 * Read from the start intent, defaulting to true, and echoed back in every broadcast.
	 */
	public static String IS_AUTOMATIC_UPDATE = "isAutomaticUpdate";
	public static String UPDATE_DOWN_URL = "UPDATE_DOWN_URL";
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		UPDATE_URL = getResources().getString(R.string.fir_pay_url);
		// A null intent stops the service without any broadcast, so listeners hear nothing for
		// that start.
		if (intent == null) {
			stopSelf();
		} else {
			final boolean isAutomatic = intent.getBooleanExtra(
					IS_AUTOMATIC_UPDATE, true);
			if (Utils.isConnected(MyApplication.getInstance())) {
				// onStart runs on the main thread, so the blocking HTTP request runs on a new
				// thread instead.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 获取服务器上更新信息
						String updateMessage = doGet(UPDATE_URL);
						// doGet gives null on a non-200 status, an empty entity or any exception,
						// and all of these are reported as no update.
						if (updateMessage != null) {
							// 解析服务器端传来的数据
							UpdateMessageFIR mUpdateMessageFIR = getUpdateMessage(updateMessage);
							// An update is offered only if parsing succeeded, the installed
							// versionCode was readable (not -1) and the server version is strictly
							// greater. For example, installed 12 and server 12 gives no update,
							// and a response without "version" parses as 0.
							if (mUpdateMessageFIR != null && -1 != getVersion()
									&& mUpdateMessageFIR.version > getVersion()) {
								// This preferences file, named after the package, is also written
								// by UpdateServiceNative.
								SharedPreferences settings = MyApplication
										.getInstance().getSharedPreferences(
												MyApplication.getInstance()
														.getPackageName(),
												Activity.MODE_PRIVATE);
								Editor editor = settings.edit();
								boolean isMustUpdate = false;
								// An update is mandatory only when both the server and installed
								// names split into exactly three numeric parts; otherwise
								// isMustUpdate stays false.
								if(null != mUpdateMessageFIR.versionShort && !TextUtils.isEmpty(mUpdateMessageFIR.versionShort)){
									int[] updateVersionName = getVersionNameSplit(mUpdateMessageFIR.versionShort);
									int[] versionVersionName = getVersionNameSplit(getVersionName());
									if(null != updateVersionName && null != versionVersionName
											&& versionVersionName.length == 3 && updateVersionName.length == 3){
										for(int i = 0; i < updateVersionName.length; i++){
											// Only the first two parts are checked: installed
											// 1.2.3 against server 1.3.0 hits i=1 with 2<3 and is
											// mandatory, while server 1.2.9 differs only in the
											// third part and is not.
											if((i == 0 || i == 1) && versionVersionName[i] < updateVersionName[i]){
												isMustUpdate = true;
												break;
											}
										}
									}
								}
								// Only optional updates found by automatic checks go through the
								// preference-based dedupe. Mandatory updates and manual checks
								// take the final else, which always offers.
								if(!isMustUpdate && isAutomatic){
									// ISUPDATE defaults to true when it was never stored; while it
									// is true, every newer version is offered.
									boolean isUpdate = settings.getBoolean(UpdateMessageFIR.ISUPDATE, true);
									if(isUpdate){
										editor.putInt(UpdateMessageFIR.LAST_VERSION, mUpdateMessageFIR.version);
										editor.commit();
										//发送广播
										Intent mIntent = new Intent();
										mIntent.setAction(UPDATE);
										mIntent.setPackage(getPackageName());
										mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
										mIntent.putExtra(UPDATE_FLAG, true);
										mIntent.putExtra(UPDATE, mUpdateMessageFIR);
										mIntent.putExtra(IS_MUST_UPDATE, isMustUpdate);
										mIntent.putExtra(UPDATE_DOWN_URL, mUpdateMessageFIR.update_url);
										// An ordered broadcast reaches receivers one at a time by
										// priority, so one receiver can abort it before the others
										// see it.
										sendOrderedBroadcast(mIntent, null);
									}else{
										// With ISUPDATE false, an offer is made only for a version
										// above the last one recorded. For example, LAST_VERSION
										// 14 and server 15 offers and stores 15, while server 14
										// again is reported as no update.
										int lastGetVersion = settings.getInt(UpdateMessageFIR.LAST_VERSION, 0);
										if(lastGetVersion < mUpdateMessageFIR.version){
											editor.putInt(UpdateMessageFIR.LAST_VERSION, mUpdateMessageFIR.version);
											editor.commit();
											//发送广播
											Intent mIntent = new Intent();
											mIntent.setAction(UPDATE);
											mIntent.setPackage(getPackageName());
											mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
											mIntent.putExtra(UPDATE_FLAG, true);
											mIntent.putExtra(UPDATE, mUpdateMessageFIR);
											mIntent.putExtra(IS_MUST_UPDATE, isMustUpdate);
											mIntent.putExtra(UPDATE_DOWN_URL, mUpdateMessageFIR.update_url);
											sendOrderedBroadcast(mIntent, null);
										}else{
											// For an already-offered version, the number is still
											// stored but is reported as no update. That plain
											// broadcast carries the download URL but not the
											// UpdateMessageFIR.
											editor.putInt(UpdateMessageFIR.LAST_VERSION, mUpdateMessageFIR.version);
											editor.commit();
											//发送广播
											Intent mIntent = new Intent();
											mIntent.setAction(UPDATE);
											mIntent.setPackage(getPackageName());
											mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
											mIntent.putExtra(UPDATE_FLAG, false);
											mIntent.putExtra(UPDATE_DOWN_URL, mUpdateMessageFIR.update_url);
											sendBroadcast(mIntent, null);
										}
									}
								}else{
									// Mandatory updates and manual checks reset ISUPDATE to true,
									// so later automatic checks offer again.
									editor.putInt(UpdateMessageFIR.LAST_VERSION, mUpdateMessageFIR.version);
									editor.putBoolean(UpdateMessageFIR.ISUPDATE, true);
									editor.commit();
									//发送广播
									Intent mIntent = new Intent();
									mIntent.setAction(UPDATE);
									mIntent.setPackage(getPackageName());
									mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
									mIntent.putExtra(UPDATE_FLAG, true);
									mIntent.putExtra(UPDATE, mUpdateMessageFIR);
									mIntent.putExtra(IS_MUST_UPDATE, isMustUpdate);
									mIntent.putExtra(UPDATE_DOWN_URL, mUpdateMessageFIR.update_url);
									sendOrderedBroadcast(mIntent, null);
								}
							} else {
								//发送广播
								Intent mIntent = new Intent();
								mIntent.setAction(UPDATE);
								mIntent.setPackage(getPackageName());
								mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
								mIntent.putExtra(UPDATE_FLAG, false);
								sendBroadcast(mIntent, null);
							}
						} else {
							//发送广播
							Intent mIntent = new Intent();
							mIntent.setAction(UPDATE);
							mIntent.setPackage(getPackageName());
							mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
							mIntent.putExtra(UPDATE_FLAG, false);
							sendBroadcast(mIntent, null);
						}
						// Every worker path has already broadcast by this point, so stopping here
						// never drops a result.
						stopSelf();
					}
				}).start();
			}else{
				//发送广播
				Intent mIntent = new Intent();
				mIntent.setAction(UPDATE);
				mIntent.setPackage(getPackageName());
				mIntent.putExtra(IS_AUTOMATIC_UPDATE, isAutomatic);
				mIntent.putExtra(UPDATE_FLAG, false);
				sendBroadcast(mIntent, null);
				stopSelf();
			}
		}
	}

	/**
	 * 获取当前程序版本
	 * 
	 * @return si.versionCode 返回版本号
	 */
	private int getVersion() {
		// Returns the installed versionCode, or -1 when the package lookup fails, and the caller
		// treats -1 as no update.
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
	 * Missing keys become empty strings or 0 through optString and optInt, while malformed JSON
	 * returns null instead of a partly filled object.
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
	 * url must be non-null because replaceAll runs outside the try. Spaces become %20 because
	 * HttpGet builds a URI, which rejects raw spaces and would throw outside the try. Both
	 * timeouts are 20000 ms, and only a 200 response yields the body.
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
	 * Returns the installed versionName, or an empty string when the package lookup fails.
	 */
	private String getVersionName() {
		PackageInfo si = null;
		try {
			si = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		 return si.versionName;
		 }
	
	/**
	 * Only names with exactly three parts give an array; anything else returns null. A part that
	 * fails Utils.isDigits stays 0, so "2.1.beta" gives [2,1,0]. A digit part too large for int
	 * throws after the array exists, so the partly filled array is returned.
	 */
	private int[] getVersionNameSplit(String mVersionName){
		int[] versionNameInt = null;
		 try {
			// split takes a regex, and an unescaped dot would match every character, leaving no
			// parts.
			String[] vesionNameSpilt = mVersionName.split("\\.");
			if(null != vesionNameSpilt && vesionNameSpilt.length == 3){
				versionNameInt = new int[3];
				for(int i = 0; i < versionNameInt.length; i++){
					if(Utils.isDigits(vesionNameSpilt[i])){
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
