/*
 * Loads remote or local images into views through Picasso, with load_default as both the
 * placeholder and the error image. It also shrinks large photo files by powers of two while
 * decoding them, or before writing them out again.
 */
package com.callatro.jyoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loading with Picasso and bitmap down-sampling for local photos.
 */
public class ImageUtils {

	/**
	 * A url starting with http is loaded as given; any other is a path on the shop server, loaded
	 * from address_ip_shop + "/" + url. An empty url shows load_default.
	 */
	public static void LoadImage(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.load_default);
			return;
		}
		// The http prefix test also lets https addresses through unchanged.
		LoadImageDirect(context, url.startsWith("http") ? url : MyApplication.address_ip_shop + "/" + url, imageView);
	}

	public static void LoadImage(Context context, File file, ImageView imageView) {
		Picasso.with(context).load(file).placeholder(R.drawable.load_default)
				.error(R.drawable.load_default).into(imageView);
	}

	/**
	 * url is absolute. A null or empty url leaves the view as it is.
	 */
	public static void LoadImageDirect(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Picasso.with(context).load(url).placeholder(R.drawable.load_default)
				.error(R.drawable.load_default).into(imageView);
	}

	/**
	 * Decodes the file halved as often as it stays at least width x height. Null when the file
	 * can't be decoded.
	 */
	public static Bitmap compressBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the image's size into outWidth and outHeight; it allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000x3000 file asked for 800x600 stops at sample 4, giving 1000x750, because
		// sample 8 would give only 500 wide.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes a down-sampled copy of src to dst (PNG for a .png name, JPEG otherwise) and deletes
	 * src when deleteSrc is set. Nothing is written when src can't be decoded.
	 */
	public static void compressBitmap(String src, String dst, int width, int height, boolean deleteSrc) throws IOException {
		Bitmap bitmap = compressBitmap(src, width, height);
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(dst);
		try {
			// Quality 90 applies to JPEG; PNG is lossless and ignores it.
			bitmap.compress(dst.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing the stream and recycling the bitmap happen even when compress throws; the
			// exception then also skips deleting src.
			out.close();
			bitmap.recycle();
		}
		if (deleteSrc) {
			// src is removed only after dst was written; when decoding fails, the early return
			// keeps src.
			new File(src).delete();
		}
	}
}
