/*
 * Wraps one app-wide SharedPreferences file named after the package, cached in static fields
 * together with a shared Editor. getSharedPreferences(Context) must run first, because it creates
 * both and getEditor, saveUserData and readUserData use the static fields without a null check.
 * saveUserData Java-serializes the login response, Base64-encodes it and stores it under userData.
 * readUserData reverses those steps.
 */
package com.callatro.jyoo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.callatro.jyoo.networks.data.Login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtils {
	//用户信息
	public static final String IS_AUTO_LOGIN = "isAutoLogin";
	public static final String IS_SAVE_PASSWORD = "isSavePassword";
	public static final String LOGIN = "LOGINNAME";
	public static final String MEMNAME = "MEMNAME";
	public static final String CUSTOMER_TYPE = "CUSTOMER_TYPE";
	public static final String MEMCODE = "MEMCODE";
	public static final String PWD = "PASSWORD";
	public static final String COFLAG = "COFLAG";
	//广告栏
	public static final String BANNER = "BANNER";
	public static final String ADVERTISE = "ADVERTISE";
	//关于
	public static final String ABOUT_TITLE = "ABOUT_TITLE";
	public static final String ABOUT_DETAIL = "ABOUT_DETAIL";
	public static final String ABOUT_FOOTER = "ABOUT_FOOTER";
	public static final String AGREEMENT = "AGREEMENT";
	//价格等级
	public static final String PRIECE_LEVEL = "PRIECE_LEVEL";
	//短信 声音
	public static final String VERBE = "verbe";
	public static final String SOUND = "sound";
	//URL
	public static final String URL_ROOT = "URL_ROOT";
	public static final String URL_SHOP = "URL_SHOP";
	public static final String CONTEXT_PATH = "CONTEXT_PATH";
	//消息数量
	public static final String NOTICE_COUNT = "NOTICE_COUNT";
	public static final String NEW_MESSAGE = "NEW_MESSAGE";
	//头像上传成功
	public static final String AVATAR_UPLOAD_SUCCESS = "AVATAR_UPLOAD_SUCCESS";

	//手势密码是否设置过
	public static final String IS_SET_GESTORES = "SET_GESTORES";

	private static SharedPreferences 	sharedPreferences;
	private static SharedPreferences.Editor editor;

	public static SharedPreferences getSharedPreferences(Context context) {
		// The first caller's context decides the file; later calls with other contexts reuse the
		// cached instance.
		if (null == sharedPreferences) {
			sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		if (null == editor) {
			editor = sharedPreferences.edit();
		}
		return sharedPreferences;
	}

	/**
	 * The context argument is ignored; this returns null until getSharedPreferences has been
	 * called.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return editor;
	}

	/**
	 * 存放userData
	 * @param userData
     */
	public static void saveUserData(Login.LoginResponse userData){
		//序列化
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream os;
		try {
			os = new ObjectOutputStream(baos);
			// writeObject needs Login.LoginResponse and everything it references to be
			// Serializable. Otherwise a NotSerializableException lands in the IOException catch
			// and nothing is saved.
			os.writeObject(userData);
			//userData对象变换为String字符串
			String userDataBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			//存入SP
			editor.putString("userData", userDataBase64);
			// commit writes synchronously, and the log below runs even after a failure.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("ok","存储成功");
	}

	public static Login.LoginResponse readUserData(){
		Login.LoginResponse userData = null;
		try {
			// With nothing stored, the empty default decodes to zero bytes and the
			// ObjectInputStream header read throws EOFException, so null is returned.
			String userDataBase64 = sharedPreferences.getString("userData", "");
			byte [] base64 = Base64.decode(userDataBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis = new ObjectInputStream(bais);
			userData = (Login.LoginResponse) bis.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userData;
	}
}
