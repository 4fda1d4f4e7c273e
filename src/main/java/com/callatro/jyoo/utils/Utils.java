/*
 * Stateless static helpers for activities. They check input against regular expressions, query
 * connectivity and display size, read the app's version name, start the camera and size a grid to
 * fit its content.
 */
package com.callatro.jyoo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.callatro.jyoo.MyApplication;

import java.io.File;

/**
 * Input checks, network state, screen size and small view helpers.
 */
public class Utils {

	public static boolean isConnected() {
		// Uses the application instance, so callers that have no Context can still ask.
		return isConnected(MyApplication.getInstance());
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 11-digit mainland mobile number starting with 1 and a second digit of 3 to 9.
	 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit, so a +86 prefix or spaces fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Login password length: 6 to 16 characters.
	 */
	public static boolean isPwd(String pwd) {
		// Counts characters of any kind; checkPWD is the separate test for letters and digits.
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
	}

	/**
	 * Only letters and digits are legal in a password, so the 6-digit pay password passes.
	 */
	public static boolean checkPWD(String pwd) {
		// The + needs at least one character, so an empty password fails.
		return pwd != null && pwd.matches("[A-Za-z0-9]+");
	}

	/**
	 * A nickname may hold Chinese characters, letters, digits and underscores.
	 */
	public static boolean checkNAME(String name) {
		// No length limit is applied here.
		return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+");
	}

	public static boolean isDigits(String str) {
		// Without the UNICODE_CHARACTER_CLASS flag, \d matches only the ASCII digits 0 to 9.
		return str != null && str.matches("\\d+");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unknown package name, gives an empty string.
			return "";
		}
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Starts the camera, which writes the full-size photo to path; the result comes back to the
	 * activity under requestCode.
	 */
	public static void openCamera(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Sets the grid's height to fit all its rows, for a grid inside a scroll view. The row height is
	 * the first item's measured height.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// This is ceiling division, and numColumns must be positive or it throws
		// ArithmeticException. For example, 7 items in 3 columns give 3 rows, so the height is 3
		// row heights plus 2 spacings.
		int rows = (count + numColumns - 1) / numColumns;
		int totalHeight = 0;
		if (rows > 0) {
			View item = adapter.getView(0, null, gridView);
			// Zero specs mean UNSPECIFIED in both directions, so the item takes its natural size.
			item.measure(0, 0);
			totalHeight = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Padding is added on top of the rows; an empty adapter leaves only the padding.
		params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
