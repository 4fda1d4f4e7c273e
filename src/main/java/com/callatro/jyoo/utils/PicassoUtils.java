/*
 * Loads images into ImageViews with Picasso, using load_default as placeholder and error image.
 * The first overload prefixes relative paths with MyApplication.address_ip_shop. The ScaleType
 * overload takes the URL as given and falls back to the resource overload for empty input.
 * Exceptions are printed, not thrown.
 */
package com.callatro.jyoo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

	/**
	 * 加载图片的方法，加载失败或无网络加载错误图片load_default
	 */
	public static void load(Context context, ImageView target, String url) {
		try {
			target.setScaleType(ScaleType.FIT_XY);
			if (TextUtils.isEmpty(url)) {
				// Empty paths show the default as a background and clear the image, so an earlier
				// picture does not remain visible.
				target.setBackgroundResource(R.drawable.load_default);
				target.setImageDrawable(null);
			} else {
				Picasso.with(context)
						.load(MyApplication.address_ip_shop
								+ "/" + url).placeholder(R.drawable.load_default)
						.error(R.drawable.load_default).into(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片的方法，加载失败或无网络加载错误图片load_default
	 */
	public static void load(Context context, ImageView target, int id) {
		try {
			target.setScaleType(ScaleType.FIT_XY);
			Picasso.with(context).load(id).placeholder(R.drawable.load_default)
					.error(R.drawable.load_default).into(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void load(Context context, ImageView target, String url,
			ScaleType scaleType) {
		try {
			target.setScaleType(scaleType);
			if (TextUtils.isEmpty(url)) {
				load(context, target, R.drawable.load_default);
			} else {
				Picasso.with(context).load(url)
						.placeholder(R.drawable.load_default)
						.error(R.drawable.load_default).into(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
