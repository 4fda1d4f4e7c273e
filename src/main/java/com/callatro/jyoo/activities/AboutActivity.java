/*
 * About screen that first shows the title, detail and footer cached in shared preferences. It then
 * asks the server for fresh text and, for each field the reply fills in, updates both the view and
 * the cache. A loading dialog covers the request and is closed on success and on failure.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISetting;
import com.callatro.jyoo.networks.data.AppAbout;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.views.AutoSplitTextView;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class AboutActivity extends BaseActivity {
    AutoSplitTextView contentText;
    private String detail;
    private String footer;
    private TextView footerText;
    ISetting iSetting;
    private String title;
    private TextView titleText;

    @Override
    public void setView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("关于我们");
        this.contentText = (AutoSplitTextView) findViewById(R.id.contentText);
        this.titleText = (TextView) findViewById(R.id.titleText);
        this.footerText = (TextView) findViewById(R.id.footerText);
    }

    @Override
    public void setData() {
        super.setData();
        // Uses the root adapter rather than the per-app adapter that the login call uses.
        this.iSetting = RetrofitUtils.getRootRestAdapterInstance(this).create(ISetting.class);
        // Cached values default to empty strings, so the first visit shows blank text until the
        // reply arrives.
        this.title = SharedPreferencesUtils.getSharedPreferences(this).getString("ABOUT_TITLE", "");
        this.detail = SharedPreferencesUtils.getSharedPreferences(this).getString("ABOUT_DETAIL", "");
        this.footer = SharedPreferencesUtils.getSharedPreferences(this).getString("ABOUT_FOOTER", "");
        // Depends on initView having already looked up the three text views.
        this.titleText.setText(this.title);
        this.contentText.setText(this.detail);
        this.footerText.setText(this.footer);
        LoadingView.showLoadingDialog(this, "");
        // The request carries the user_code string resource.
        this.iSetting.appAbout(new AppAbout.AppAboutRequest(getString(R.string.user_code)), new retrofit.Callback<Response<AppAbout.AppAboutResponse>>() {
            @Override
            public void success(Response<AppAbout.AppAboutResponse> response, retrofit.client.Response rawResponse) {
                LoadingView.closeLoadingDialog();
                if (response != null && response.data != null) {
                    String title = response.data.aboutTitle;
                    String detail = response.data.aboutDetail;
                    String footer = response.data.aboutFooter;
                    // Empty or null fields in the reply keep the cached text on screen and in
                    // preferences. For example, a reply with only aboutTitle set updates just the
                    // title.
                    if (!TextUtils.isEmpty(title)) {
                        AboutActivity.this.titleText.setText(title);
                        SharedPreferencesUtils.getEditor(AboutActivity.this).putString("ABOUT_TITLE", title);
                    }
                    if (!TextUtils.isEmpty(detail)) {
                        AboutActivity.this.contentText.setText(detail);
                        SharedPreferencesUtils.getEditor(AboutActivity.this).putString("ABOUT_DETAIL", detail);
                    }
                    if (!TextUtils.isEmpty(footer)) {
                        AboutActivity.this.footerText.setText(footer);
                        SharedPreferencesUtils.getEditor(AboutActivity.this).putString("ABOUT_FOOTER", footer);
                    }
                    // Commit runs whenever data arrived, even if no field changed.
                    SharedPreferencesUtils.getEditor(AboutActivity.this).commit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the cached text stays in place.
                LoadingView.closeLoadingDialog();
            }
        });
    }
}
