/*
 * Shows the member's current score and a list of score records fetched through the IScore API.
 * initView shows a loading dialog and sends one request, dated by DateUtils.getOffsetToday(-60),
 * and the shared callback cb fills the views when the reply arrives. If the server reports a
 * non-success flag, showMessage is given a callback that re-sends the same request to the same cb,
 * which acts as a retry. Network failures close the dialog and go to showError.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.MyScoreAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IScore;
import com.callatro.jyoo.networks.data.ListScoreDtl;
import com.callatro.jyoo.utils.DateUtils;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class MyScoreActivity extends BaseActivity {

    ListView listView;
    IScore iScore;
    TextView currentScore;
    List<ListScoreDtl.Score> list;
    MyScoreAdapter adapter;
    /**
     * Shared by the first request and every retry, so each reply passes through the same handling.
     */
    retrofit.Callback<Response<ListScoreDtl.ListScoreDtlResponse>> cb = new retrofit.Callback<Response<ListScoreDtl.ListScoreDtlResponse>>() {
        @Override
        public void success(Response<ListScoreDtl.ListScoreDtlResponse> listScoreDtlResponseResponse, retrofit.client.Response response) {
            // The loading dialog is closed before the body is checked, so a null body also
            // dismisses it.
            LoadingView.closeLoadingDialog();
            if (listScoreDtlResponseResponse != null) {
                if (listScoreDtlResponseResponse.flag == Response.SUCCESS && listScoreDtlResponseResponse.data != null) {
                    if (!TextUtils.isEmpty(String.valueOf(listScoreDtlResponseResponse.data.Score))) {
                    	float score = listScoreDtlResponseResponse.data.Score;
                		// Whole scores drop the decimal part: 12.0 shows as "12", while 12.5 shows
                		// as "12.5".
                		if (score - (int) score == 0) {
                			currentScore.setText(String.valueOf((int)score));
                		} else {
                			currentScore.setText(String.valueOf(score));
                		}
                    }
                    List<ListScoreDtl.Score> dataList = listScoreDtlResponseResponse.data.dataList;
                    // An empty or missing list leaves any adapter already set on the ListView
                    // unchanged.
                    if (dataList != null && dataList.size() > 0) {
                        adapter = new MyScoreAdapter(MyScoreActivity.this, dataList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    showMessage(listScoreDtlResponseResponse.flag, listScoreDtlResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            // A retry shows the loading dialog again and rebuilds the request with
                            // the same member code and date offset.
                            LoadingView.showMyLoadingDialog(MyScoreActivity.this, "", null);
                            iScore.listScoreDtl(new ListScoreDtl.ListScoreDtlRequest(MyApplication.getInstance().getMemcode(), DateUtils.getOffsetToday(-60)), cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_score);
    }

    @Override
    public void initView() {
        super.initView();
        // The right title action is hidden but still takes up its space.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("我的积分");
        listView = (ListView) findViewById(R.id.listView);
        currentScore = (TextView) findViewById(R.id.currentScore);
        iScore = RetrofitUtils.getRestAdapterInstance(this).create(IScore.class);
        LoadingView.showMyLoadingDialog(this, "", null);
        iScore.listScoreDtl(new ListScoreDtl.ListScoreDtlRequest(MyApplication.getInstance().getMemcode(), DateUtils.getOffsetToday(-60)), cb);
    }
}
