/*
 * Screen for rating and reviewing one purchased item. setData copies the order details from intent
 * extras. The OK button checks the text, maps the chosen radio button to a rating and sends an
 * evaluation request, and a shared callback handles the reply. A successful flag finishes the
 * screen; other flags go to showMessage, whose success branch resends the same request through the
 * same callback. A network failure only shows a toast.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IEvalution;
import com.callatro.jyoo.networks.data.AddEvalution;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class AddEvalutionActivity extends BaseActivity {
    private TextView buyTime;
    IEvalution iEvalution;
    private ImageView image;
    private EditText editText = null;
    private RadioGroup group = null;
    private RadioButton haoping = null;
    private RadioButton zhongping = null;
    private RadioButton chaping = null;
    /**
     * Rating sent with the request, either 1, 2 or 3, and reset from the radio group on each
     * submit.
     */
    public int EType = 1;
    public String Flowno;
    public String Gdscode;
    public String Deptcode;
    public String GoodsName;
    public String saleTime;
    public String deptname;
    private TextView name = null;
    String Gdsname = null;
    /**
     * Trimmed review text from the last submit; the retry in the callback reuses it rather than
     * rereading the field.
     */
    String text;
    /**
     * Shared by the first submit and every retry, so each reply, retried or not, goes through the
     * same flag check.
     */
    retrofit.Callback<Response<AddEvalution.AddEvalutionResponse>> callback = new retrofit.Callback<Response<AddEvalution.AddEvalutionResponse>>() {
        @Override
        public void success(Response<AddEvalution.AddEvalutionResponse> addEvalutionResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // Only Response.SUCCESS counts as done; any other flag is passed to showMessage along
            // with the server message.
            if (addEvalutionResponseResponse.flag == Response.SUCCESS) {
                AddEvalutionActivity.this.showToast("评价成功");
                AddEvalutionActivity.this.finish();
                return;
            }
            AddEvalutionActivity.this.showMessage(addEvalutionResponseResponse.flag, addEvalutionResponseResponse.message, new retrofit.Callback() {
                @Override
                public void success(Object o, retrofit.client.Response rawResponse) {
                    // The retry path uses showMyLoadingDialog, and this callback closes the dialog
                    // again when the reply arrives.
                    LoadingView.showMyLoadingDialog(AddEvalutionActivity.this, "", null);
                    // Resends from the fields, so the rating and text are those of the last OK
                    // press.
                    AddEvalutionActivity.this.iEvalution.addProductEvaluation(new AddEvalution.AddEvalutionRequest(AddEvalutionActivity.this.Gdscode, AddEvalutionActivity.this.Flowno, AddEvalutionActivity.this.Deptcode, AddEvalutionActivity.this.EType, AddEvalutionActivity.this.text, AddEvalutionActivity.this.GoodsName, AddEvalutionActivity.this.deptname), AddEvalutionActivity.this.callback);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        }

        @Override
        public void failure(RetrofitError error) {
            // Closing the dialog leaves the screen usable, so the user can press OK again.
            LoadingView.closeLoadingDialog();
            AddEvalutionActivity.this.showToast("评价失败");
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_add_evalution);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("评价商品");
        this.iEvalution = RetrofitUtils.getRestAdapterInstance(this).create(IEvalution.class);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        this.image = (ImageView) findViewById(R.id.image);
        this.name = (TextView) findViewById(R.id.name);
        this.buyTime = (TextView) findViewById(R.id.buyTime);
        this.group = (RadioGroup) findViewById(R.id.group);
        this.haoping = (RadioButton) findViewById(R.id.haoping);
        this.zhongping = (RadioButton) findViewById(R.id.zhongping);
        this.chaping = (RadioButton) findViewById(R.id.chaping);
        this.editText = (EditText) findViewById(R.id.edit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEvalutionActivity.this.finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id;
                // Whitespace-only input trims to empty and is rejected before any request is made.
                AddEvalutionActivity.this.text = AddEvalutionActivity.this.editText.getText().toString().trim();
                if (TextUtils.isEmpty(AddEvalutionActivity.this.text)) {
                    AddEvalutionActivity.this.showToast("请输入评价内容");
                    return;
                }
                int checkedRadioButtonId = AddEvalutionActivity.this.group.getCheckedRadioButtonId();
                // haoping gives 1, zhongping gives 2, and anything else gives 3. That includes no
                // selection at all, when getCheckedRadioButtonId returns -1.
                if (checkedRadioButtonId == R.id.haoping) {
                    id = 1;
                } else if (checkedRadioButtonId == R.id.zhongping) {
                    id = 2;
                } else {
                    id = 3;
                }
                AddEvalutionActivity.this.EType = id;
                LoadingView.showLoadingDialog(AddEvalutionActivity.this, "");
                AddEvalutionActivity.this.iEvalution.addProductEvaluation(new AddEvalution.AddEvalutionRequest(AddEvalutionActivity.this.Gdscode, AddEvalutionActivity.this.Flowno, AddEvalutionActivity.this.Deptcode, AddEvalutionActivity.this.EType, AddEvalutionActivity.this.text, AddEvalutionActivity.this.GoodsName, AddEvalutionActivity.this.deptname), AddEvalutionActivity.this.callback);
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        // Without extras, the order fields stay null and the name and time labels keep their
        // layout text. With extras present, any missing key still gives null.
        if (getIntent().getExtras() != null) {
            this.Flowno = getIntent().getStringExtra("Flowno");
            this.Gdscode = getIntent().getStringExtra("Gdscode");
            this.Deptcode = getIntent().getStringExtra("Deptcode");
            this.GoodsName = getIntent().getStringExtra("GoodsName");
            this.saleTime = getIntent().getStringExtra("saleTime");
            this.deptname = getIntent().getStringExtra("deptname");
            this.name.setText(this.GoodsName);
            this.buyTime.setText(this.saleTime);
        }
    }
}
