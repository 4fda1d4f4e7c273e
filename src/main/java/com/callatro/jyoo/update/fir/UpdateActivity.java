/*
 * Shows an update prompt from the UpdateMessageFIR extra. On OK it swaps to a progress layout and
 * downloads the file on a background thread, writing update.apk under FileManage's image path.
 * Progress, the install step and the failure toast are posted back to the UI thread with
 * runOnUiThread, and the activity finishes in every outcome.
 */
package com.callatro.jyoo.update.fir;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callatro.firupdate.R;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.FileManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Dialog-style update screen opened by the update broadcasts. Shows the new version and its
 * changelog; OK downloads the APK from UPDATE_DOWN_URL with a progress bar and hands it to the
 * installer. Cancel exits the app when the update is a must, otherwise it just closes.
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar progress;

	@Override
	public void setView() {
		// Touches outside the dialog do not close it, so only the two buttons leave the screen.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.update_dialog);
	}

	@Override
	public void initView() {
		super.initView();
		UpdateMessageFIR message = (UpdateMessageFIR) getIntent().getSerializableExtra(UpdateServiceNative.UPDATE);
		// Without the extra, the labels keep their layout text and the buttons still work.
		if (message != null) {
			((TextView) findViewById(R.id.version)).setText("最新版本：" + message.versionShort);
			((TextView) findViewById(R.id.dialog_content)).setText(message.changelog);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// The new layout replaces the buttons, so OK cannot start a second download.
			setContentView(R.layout.update_progress);
			progress = (ProgressBar) findViewById(R.id.progress);
			download(getIntent().getStringExtra(UpdateServiceNative.UPDATE_DOWN_URL));
		} else {
			// The launch check only offers must-updates; a manual check's optional one leaves the
			// user where the shop URL is already known.
			if (getIntent().getBooleanExtra(UpdateServiceNative.IS_MUST_UPDATE, false)) {
				MyApplication.getInstance().logout();
			}
			finish();
		}
	}

	private void download(final String url) {
		// The same file name is used every time, and FileOutputStream truncates it, so each
		// download overwrites the last one.
		final File apk = new File(FileManage.getSaveImagePath() + "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length, and the percent
					// then stays 0.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					long done = 0;
					int shown = 0;
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						done += n;
						// done is a long, so done * 100 does not overflow; 5,000,000 of 20,000,000
						// bytes gives 25.
						final int percent = length > 0 ? (int) (done * 100 / length) : 0;
						// Posting only when the whole percent changes means at most about a
						// hundred UI posts instead of one per 8 KB read.
						if (percent == shown) {
							continue;
						}
						shown = percent;
						// Views may be touched only on the UI thread, hence the post; percent is
						// final so that the Runnable can capture it.
						runOnUiThread(new Runnable() {
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					// Install runs only after both streams are closed, so the file is complete
					// when it is handed over.
					runOnUiThread(new Runnable() {
						public void run() {
							install(apk);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a bad URL or a lost connection, ends on the UI thread
					// with a toast and finish.
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("下载失败");
							finish();
						}
					});
				}
			}
		}).start();
	}

	private void install(File apk) {
		// The package-archive MIME type asks the system installer to open the file, and
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// The screen closes right after the hand-off, whatever the installer then does.
		finish();
	}
}
