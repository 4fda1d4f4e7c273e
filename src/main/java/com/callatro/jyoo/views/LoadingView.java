/*
 * Shows and hides app-wide loading dialogs held in static fields. One is a non-cancelable spinner
 * ProgressDialog; the other is a custom dialog whose content is an animated text view from the
 * loading_text layout. closeLoadingDialog dismisses whichever exist and nulls them, which is what
 * lets the next show call build a fresh dialog. Because the fields are static, each dialog keeps a
 * reference to the Context that created it until it is closed.
 */
package com.callatro.jyoo.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.R;

/**
 * Static helpers keep at most one dialog of each kind. A second show call only replaces the
 * message while the custom dialog is still showing.
 */
public class LoadingView {
	
	/**
	 * Once created, only closeLoadingDialog resets it; later calls just change its message, even
	 * if it is no longer showing.
	 */
	private static ProgressDialog loadingDialog = null;
	private static Dialog myLoadingDialog = null;
	/**
	 * The custom dialog's text view, kept so that a repeat call can change the message in place.
	 */
	private static TextView textView;

    public static void showLoadingDialog(Context context, String msg) {
        if (loadingDialog == null) {
        	loadingDialog = new ProgressDialog(context);
        	loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	loadingDialog.setMessage(msg);  
        	loadingDialog.setCanceledOnTouchOutside(false);
        	loadingDialog.setCancelable(false);
        	loadingDialog.show();  
        }else{
        	loadingDialog.setMessage(msg);
        }
    }
    
    public static void showMyLoadingDialog(final Context context, String msg, DialogInterface.OnCancelListener listener) {
        try {
            // Shows nothing unless the context is an Activity that is not finishing.
            if (context != null && (context instanceof Activity && !((Activity)context).isFinishing())) {
                if (myLoadingDialog == null || !myLoadingDialog.isShowing()) {
                    textView = (TextView)LayoutInflater.from(context).inflate(R.layout.loading_text, null);
                    // Index 1 of the compound drawables is the top drawable, cast to
                    // AnimationDrawable; a drawable of another type throws ClassCastException,
                    // which the catch below swallows.
                    final AnimationDrawable drawable = (AnimationDrawable)textView.getCompoundDrawables()[1];
                    textView.setText(msg);
                    // Starting is posted to the view's message queue, so it runs on a later pass
                    // of the main thread, after the dialog has been shown.
                    textView.post(new Runnable() {
                        public void run() {
                            drawable.start();
                        }
                    });
                    textView.setVisibility(View.VISIBLE);

                    myLoadingDialog = new Dialog(context, R.style.dialog); // 创建自定义样式dialog
                    myLoadingDialog.setCancelable(true); // 可以用“返回键”取消
                    myLoadingDialog.setCanceledOnTouchOutside(false);
                    myLoadingDialog.setContentView(textView,
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); // 设置布局
                    Window win = myLoadingDialog.getWindow();
                    WindowManager.LayoutParams params = win.getAttributes();
                    // 0 leaves the screen behind the dialog undimmed.
                    params.dimAmount = 0.0f;
                    win.setAttributes(params);
                    // Without a listener, backing out of the dialog finishes the host activity.
                    if (null == listener) {
                        myLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                if (context != null && context instanceof Activity) {
                                    ((Activity)context).finish();
                                }
                            }
                        });
                    } else {
                        myLoadingDialog.setOnCancelListener(listener);
                    }
                    myLoadingDialog.show();
                } else {
                    textView.setText(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeLoadingDialog() {
        try {
            // The window check skips dialogs that have no window, and those references are kept
            // rather than cleared.
            if (loadingDialog != null && loadingDialog.getWindow() != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (myLoadingDialog != null && myLoadingDialog.getWindow() != null) {
                myLoadingDialog.dismiss();
                myLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
