/*
 * Shows a single suggestion fetched by the integer "ID" extra. setView reads the id, and setData
 * sends one listSuggestionDtl request. cb fills in the text, the optional reply block and the
 * image grid. The inner GridViewAdapter loads each image URL into a cell. Tapping a cell opens
 * MyGalleryActivity2 with the full URL list and the tapped index.
 */
package com.callatro.jyoo.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISuggestion;
import com.callatro.jyoo.networks.data.ListSuggestionDtl;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class SuggestionDetailActivity extends BaseActivity {
    int id;
    private TextView suggestion_title, suggestion_reply, suggestion_time, suggestion_reply_time;
    ISuggestion isuggestion;
    private GridView imageGrid;
    private static ArrayList<String> bigPicPath = new ArrayList<String>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_suggestion_detail);
        // Defaults to 0 when the caller passes no "ID" extra.
        id = getIntent().getIntExtra("ID", 0);
        isuggestion = RetrofitUtils.getRestAdapterInstance(this).create(
                ISuggestion.class);
    }

    @Override
    public void initView() {
        setTitleName("建议详情");
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);

        suggestion_title = (TextView) findViewById(R.id.suggestion_title);
        suggestion_time = (TextView) findViewById(R.id.suggestion_time);
        suggestion_reply = (TextView) findViewById(R.id.suggestion_reply);
        suggestion_reply_time = (TextView) findViewById(R.id.suggestion_reply_time);

        imageGrid = (GridView) findViewById(R.id.imageGrid);
    }

    @Override
    public void setData() {
        LoadingView.showMyLoadingDialog(this, "", null);
        isuggestion.listSuggestionDtl(new ListSuggestionDtl.ListSuggestionDtlRequest(id), cb);
    }

    retrofit.Callback<Response<ListSuggestionDtl.ListSuggestionDtlResponse>> cb = new retrofit.Callback<Response<ListSuggestionDtl.ListSuggestionDtlResponse>>() {
        @Override
        public void success(Response<ListSuggestionDtl.ListSuggestionDtlResponse> listSuggestionDtlResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listSuggestionDtlResponseResponse != null) {
                if (listSuggestionDtlResponseResponse.flag == Response.SUCCESS && listSuggestionDtlResponseResponse.data != null) {
                    ListSuggestionDtl.ListSuggestionDtlResponse detail = listSuggestionDtlResponseResponse.data;
                    // Uri.decode undoes the percent-encoding that SuggestionActivity applies
                    // before upload.
                    suggestion_title.setText(Uri.decode(detail.content));
                    suggestion_time.setText(detail.addtime);
                    // With an empty or null reply, the whole rebackId block is hidden instead of
                    // showing blank fields.
                    if (TextUtils.isEmpty(detail.ReContent)) {
                        findViewById(R.id.rebackId).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.rebackId).setVisibility(View.VISIBLE);
                        suggestion_reply.setText(Uri.decode(detail.ReContent));
                        suggestion_reply_time.setText(detail.retime);
                    }
                    // The grid is shown only when the server returns at least one image URL; a
                    // null or empty array hides it.
                    if (detail.imagelist != null && detail.imagelist.length > 0) {
                        GridViewAdapter adapter = new GridViewAdapter(SuggestionDetailActivity.this, detail.imagelist);
                        imageGrid.setAdapter(adapter);
                        imageGrid.setVisibility(View.VISIBLE);
                    } else {
                        imageGrid.setVisibility(View.GONE);
                    }
                } else {
                    // Confirming the message re-sends the same detail request for the same id
                    // through this callback.
                    showMessage(listSuggestionDtlResponseResponse.flag, listSuggestionDtlResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(SuggestionDetailActivity.this, "", null);
                            isuggestion.listSuggestionDtl(new ListSuggestionDtl.ListSuggestionDtlRequest(id), cb);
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

    /**
     * Adapts the image URL array from the detail response into grid cells, and starts the gallery
     * from the cell that was tapped.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;
        String[] imageUrl;
        int mPosition = 0;

        public GridViewAdapter(Context _context, String[] imageUrl) {
            context = _context;
            this.imageUrl = imageUrl;
        }

        @Override
        public int getCount() {
            // Treats a null array as empty, so the grid shows no cells instead of failing.
            return (imageUrl != null && imageUrl.length > 0) ? imageUrl.length
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the URL; callers must index imageUrl themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Inflates a new cell on every call.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_ride_grid, null);
            ImageView image = (ImageView) view.findViewById(R.id.imageView1);
            ImageUtils
                    .LoadImage(SuggestionDetailActivity.this, imageUrl[position], image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refills the shared static list with every URL on each tap, so the gallery
                    // always gets the complete set in server order.
                    bigPicPath.clear();
                    for (int i = 0; i < imageUrl.length; i++) {
                        bigPicPath.add(imageUrl[i]);
                    }
                    Intent intent = new Intent(SuggestionDetailActivity.this,
                            MyGalleryActivity2.class);
                    intent.putStringArrayListExtra("image", bigPicPath);
                    // The tapped index tells the gallery which image in the list to open first.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
