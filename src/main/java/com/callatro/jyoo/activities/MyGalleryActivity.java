/*
 * Shows the images whose paths are held in SuggestionActivity.bigPicPath in a full-screen
 * ImageSwitcher, and lets the user flip through them or delete them. initView builds the switcher
 * and loads every path as a bitmap scaled to the window. A horizontal fling moves one image back
 * or forward and cancels any pending auto-advance. The delete button asks for confirmation, then
 * removes the current index from both SuggestionActivity lists and from the local drawable list,
 * and finishes the activity once nothing is left. The title always reads "current/total" with a
 * 1-based position.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.FileManage;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryActivity extends BaseActivity implements ViewSwitcher.ViewFactory, View.OnClickListener {
	private ImageSwitcher mSwitcher;
	private static MyGalleryActivity gallery = null;
	private int mPosition = 0;
	/**
	 * Despite its name, this is compared against fling velocity (pixels per second), not a
	 * distance; slower flings are ignored.
	 */
	private static final float HORIZONTAL_SCROLL_DISTANCE = 10.0f;
	private GestureDetector mGestureDetector;
	/**
	 * Holds the decoded images in display order; mPosition indexes into it.
	 */
	private List<Drawable> imgList;
	AlertDialog exitDialog;
	private ImageButton rightImage;
	private FileManage fm;

	public void initImage() {
		// The shared static path list may be null or empty, and then nothing is decoded.
		if (SuggestionActivity.bigPicPath != null && SuggestionActivity.bigPicPath.size() > 0) {
			for (int i = 0; i < SuggestionActivity.bigPicPath.size(); i++) {
				String path = SuggestionActivity.bigPicPath.get(i);
				// A path whose decode throws is skipped with its stack trace printed, so imgList
				// holds only the images that decoded.
				try {
					Bitmap bit = ImageUtils.compressBitmap(path,
							Utils.getWindowWidth(this), Utils.getWindowHeight(this));
					Drawable drawable = new BitmapDrawable(bit);
					imgList.add(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// With no images, the switcher stays blank and the title is left unchanged.
		if (imgList.size() > 0) {
			mSwitcher.setImageDrawable(imgList.get(0));
			setTitleName("1/" + imgList.size());
		}
	}

	private void setupOnTouchListeners(View rootView) {
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		View.OnTouchListener rootListener = new View.OnTouchListener() {
			// Returning true consumes ACTION_DOWN, so the root keeps getting the rest of the
			// gesture; without it the detector would never see the moves needed to report a fling.
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);

	}

	private Handler _handle;

	@Override
	public void onPause() {
		super.onPause();
		// Drops any pending auto-advance so it does not fire while paused. _handle is created in
		// initView, which must have run first.
		_handle.removeCallbacks(_runable);

	}

	private Runnable _runable;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_gallery);
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xff000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	@Override
	public void initView() {
		rightImage = (ImageButton) findViewById(R.id.imagebutton);
		rightImage.setImageResource(R.drawable.ic_delete_white);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		fm = new FileManage(this);
		// imgList and the switcher's factory must exist before initImage, which adds to the list
		// and calls setImageDrawable on the switcher.
		imgList = new ArrayList<Drawable>();
		mSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitch);
		mSwitcher.setFactory(this);
		initImage();

		setupOnTouchListeners(findViewById(R.id.rootview));
		_handle = new Handler();
		_runable = new Runnable() {
			public void run() {
				// Each run shows the next image and reschedules itself 3000 ms later, stopping
				// with a toast at the last one. For example, with three images starting at 0, it
				// shows 1, then 2, then the toast.
				if (imgList.size() > 0) {
					if (mPosition == imgList.size() - 1) {
						Toast.makeText(MyGalleryActivity.this, "最后一张", Toast.LENGTH_SHORT)
								.show();
					} else {
						mSwitcher.setImageDrawable(imgList.get(++mPosition));
						_handle.postDelayed(_runable, 3000);
					}
				}

			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton:
				// The dialog is built once and reused on later taps, so its buttons always act on
				// whatever mPosition is when they are pressed.
				if (exitDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					View inflate = LayoutInflater.from(this).inflate(
							R.layout.alert_layout, null);
					((TextView) inflate.findViewById(R.id.message))
							.setText("确认删除吗？");
					inflate.findViewById(R.id.btn_cancle).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									exitDialog.dismiss();
								}
							});
					inflate.findViewById(R.id.btn_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									exitDialog.dismiss();
									// The same index is removed from both shared path lists and,
									// through refreshSwitch, from imgList, which keeps the three
									// aligned by position.
									SuggestionActivity.bigPicPath.remove(mPosition);
									SuggestionActivity.choosePicPath.remove(mPosition);
									refreshSwitch();
									exitDialog.dismiss();
								}
							});
					exitDialog = builder.create();
					exitDialog.show();
					// The content view is set after show(), and the window width is set to the
					// screen width minus the dialog_edge margin.
					exitDialog.setContentView(inflate);
					int width = Utils.getWindowWidth(getApplicationContext()) - getResources().getDimensionPixelOffset(R.dimen.dialog_edge);
					exitDialog.getWindow().setLayout(width,
							WindowManager.LayoutParams.WRAP_CONTENT);
				}
				exitDialog.show();
				break;
			default:
				break;
		}
	}

	public void refreshSwitch() {
		// Called after the shared lists have dropped the same index. Deleting the first image
		// shows the new first image; otherwise the view steps back one. For example, deleting
		// index 2 of 4 leaves 3 images and mPosition 1, with the title "2/3". Deleting the last
		// remaining image closes the activity.
		imgList.remove(mPosition);
		if (imgList.size() > 0) {
			if (mPosition == 0) {
				mSwitcher.setImageDrawable(imgList.get(0));
				setTitleName("1/" + imgList.size());
			} else {
				mPosition--;
				mSwitcher.setImageDrawable(imgList.get(mPosition));
				setTitleName((mPosition + 1) + "/" + imgList.size());
			}
		} else {
			finish();
		}

	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only flings that are mostly horizontal and faster than the threshold count.
			if (Math.abs(velocityY) <= Math.abs(velocityX)
					&& Math.abs(velocityX) > HORIZONTAL_SCROLL_DISTANCE) {
				System.out.println(velocityX);
				// A positive velocityX means the finger moved right, which shows the previous
				// image.
				if (velocityX > 0) {
					if (mPosition > 0) {
						_handle.removeCallbacks(_runable);
						mSwitcher.setInAnimation(AnimationUtils.loadAnimation(
								MyGalleryActivity.this, R.anim.left_in));
						mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
								MyGalleryActivity.this, R.anim.right_out));
						mSwitcher.setImageDrawable(imgList.get(--mPosition));
					}
				} else {
					// A leftward fling shows the next image. On the last image it only cancels
					// auto-advance and returns before the title is rewritten.
					if (mPosition < imgList.size() - 1) {
						_handle.removeCallbacks(_runable);
						mSwitcher.setInAnimation(AnimationUtils.loadAnimation(
								MyGalleryActivity.this, R.anim.right_in));
						mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
								MyGalleryActivity.this, R.anim.left_out));
						mSwitcher.setImageDrawable(imgList.get(++mPosition));
					} else if (mPosition == imgList.size() - 1) {
						_handle.removeCallbacks(_runable);
						return true;
					}
				}
				setTitleName((mPosition + 1) + "/" + imgList.size());
			}
			return true;
		}
	}
}
