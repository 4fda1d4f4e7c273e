/*
 * Shows a web page or an HTML string chosen by intent extras, with an optional title bar. The
 * "url" extra is loaded if present; otherwise "data" is loaded as UTF-8 HTML; with neither,
 * nothing loads. The WebViewClient runs the loading indicator from page start to page finish. Both
 * the title-left button and the back key step back through WebView history before finishing.
 */
package com.callatro.jyoo.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.WebUtil;

public class WebActivity extends BaseActivity {
    WebView webView;
    TextView textView;
    AnimationDrawable drawable;

    @Override
    public void setView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initView() {
        super.initView();
        webView = (WebView) findViewById(R.id.webview);
        textView = (TextView) findViewById(R.id.loading);
        String title = getIntent().getStringExtra("NAME");
        // With no "NAME" extra the top bar is hidden entirely.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.top).setVisibility(View.GONE);
        }else {
            findViewById(R.id.top).setVisibility(View.VISIBLE);
            setTitleName(title);
        }
        // Index 1 of getCompoundDrawables is the top drawable; if none is set this is null, which
        // the start and stop checks allow for.
        drawable = (AnimationDrawable) textView.getCompoundDrawables()[1];
        WebUtil.setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (drawable != null) {
                    drawable.start();
                }
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (drawable != null) {
                    drawable.stop();
                }
                textView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here, not with the other views, so it is reattached on every resume.
        findViewById(R.id.title_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setData() {
        if (getIntent().getStringExtra("url") != null) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            if (getIntent().getStringExtra("data") != null) {
                // Only reached when "url" is absent, so "url" wins when both extras are given.
                webView.loadData(getIntent().getStringExtra("data"),
                        "text/html", "UTF-8");
            }
        }
    }

    /**
     * back event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history to go back to, the event is passed on, so the default back
        // handling takes over.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
