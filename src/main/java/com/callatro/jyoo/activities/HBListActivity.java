/*
 * Shows the HTML content of a department's first poster in a WebView. setView builds the IPoster
 * client before the layout, initView reads the department code from the intent, and setData shows
 * a loading dialog and sends the list request. The shared callback cb closes the dialog and
 * renders the first poster. On a non-success flag it passes showMessage a retry callback whose
 * success shows the dialog again and reissues the same request with the same cb, so every retry
 * goes through one path.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IPoster;
import com.callatro.jyoo.networks.data.Listdtl;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.utils.WebUtil;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class HBListActivity extends BaseActivity{
    /**
     * The "00" default is replaced in initView by the EXTRA_STRING_ID extra, and every request
     * sends whatever this holds then.
     */
    public String deptcode = "00";
    WebView webView;
    IPoster iPoster;

    @Override
    public void setView() {
        // Created before setData runs, because setData sends the request through this client at
        // once.
        iPoster = RetrofitUtils.getRestAdapterInstance(this).create(IPoster.class);
        setContentView(R.layout.activity_hb_list);
    }

    @Override
    public void initView() {
        super.initView();
        // This screen has no right-hand title action. INVISIBLE still keeps its space in the
        // layout.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("促销海报");
        webView = (WebView) findViewById(R.id.webview);
        WebUtil.setWebViewZoom(webView);
        deptcode = getIntent().getStringExtra("EXTRA_STRING_ID");
    }

    @Override
    public void setData() {
        super.setData();
        LoadingView.showMyLoadingDialog(this, "", null);
        iPoster.listdtl(new Listdtl.ListdtlRequest(deptcode, 1, 10), cb);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    /**
     * Kept as a field rather than an inline argument so the retry callback inside it can pass the
     * same instance again.
     */
    retrofit.Callback<Response<List<Listdtl.Poster>>> cb = new retrofit.Callback<Response<List<Listdtl.Poster>>>() {
        @Override
        public void success(Response<List<Listdtl.Poster>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                //flag 1 成功
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    // The request is sent with 1 and 10, but only the first poster is ever shown.
                    // An empty list leaves the WebView as it was.
                    if(listResponse.data.size() > 0){
                        Listdtl.Poster poster = listResponse.data.get(0);
                        String data = poster.content;
                        if(!TextUtils.isEmpty(data)){
                            // Content is passed through TextUtil.dealHtml before loading, and
                            // empty content is skipped.
                            WebUtil.loadData(webView, TextUtil.dealHtml(data));
                        }
                    }
                } else {
                    showMessage(listResponse.flag, listResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(HBListActivity.this, "", null);
                            iPoster.listdtl(new Listdtl.ListdtlRequest(deptcode, 1, 10), cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }else{
                // A null body is reported with a toast, while a body with a failing flag goes to
                // showMessage instead.
                Toast.makeText(HBListActivity.this,"没有海报",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // The dialog is closed on both paths so it never stays up after a network error.
            LoadingView.closeLoadingDialog();
            showError(retrofitError);
        }

    };

}
