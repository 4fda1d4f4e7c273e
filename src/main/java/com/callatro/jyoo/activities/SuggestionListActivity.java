/*
 * Lists the current user's suggestions and links to the add and detail screens. refresh shows a
 * loading dialog and requests the list by user id. cb then replaces lists and builds a fresh
 * SuggestionAdapter. A tap on a row passes that row's id as the "ID" extra to
 * SuggestionDetailActivity. The title-right button opens SuggestionActivity for a result, and a
 * RESULT_OK reply with the COMMIT code triggers another refresh.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.SuggestionAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISuggestion;
import com.callatro.jyoo.networks.data.ListSuggestion;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class SuggestionListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to tell a finished submission apart from other
     * results.
     */
    private static final int COMMIT = 1;// 提交
    ISuggestion iSuggestion;
    private ImageView right;
    private ListView listView;
    private SuggestionAdapter adapter;
    /**
     * Starts empty so row clicks have a valid list before the first response; each successful
     * response replaces it.
     */
    private List<ListSuggestion.Suggestion> lists = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_suggestion_list);
        iSuggestion = RetrofitUtils.getRestAdapterInstance(this).create(ISuggestion.class);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("投诉建议");

        right = (ImageView) findViewById(R.id.title_right);
        right.setImageResource(R.drawable.add_n);

        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    public void setListener() {
        right.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from lists, which is the same list handed to the current adapter, so row
                // positions map to the right suggestion.
                int itemId = lists.get(position).id;
                startActivity(new Intent(SuggestionListActivity.this, SuggestionDetailActivity.class)
                .putExtra("ID", itemId));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                Intent intent = new Intent(this, SuggestionActivity.class);
                startActivityForResult(intent, COMMIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed submission reloads; backing out of the add screen leaves the list as it
        // was.
        if (requestCode == COMMIT && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void setData() {
        refresh();
    }

    public void refresh() {
        LoadingView.showMyLoadingDialog(this, "", null);
        iSuggestion.listSuggestion(new ListSuggestion.ListSuggestionRequest(MyApplication
                .getInstance().getUserId()), cb);
    }

    retrofit.Callback<Response<List<ListSuggestion.Suggestion>>> cb = new retrofit.Callback<Response<List<ListSuggestion.Suggestion>>>() {
        @Override
        public void success(Response<List<ListSuggestion.Suggestion>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    lists = listResponse.data;
                    // A new adapter is built for every response instead of updating the old one.
                    adapter = new SuggestionAdapter(SuggestionListActivity.this, lists);
                    listView.setAdapter(adapter);
                } else {
                    // Confirming the message retries by calling refresh, which reopens the loading
                    // dialog.
                    showMessage(listResponse.flag, listResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            refresh();
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            LoadingView.closeLoadingDialog();
            showError(retrofitError);
        }
    };
}
