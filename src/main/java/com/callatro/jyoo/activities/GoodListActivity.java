/*
 * Goods-list screen built on BaseGoodListActivity that adds a counter, navigation back into
 * MainActivity and a keyword search. initView calls super.initView first so the base views exist
 * before car_new and edit_search are looked up, and onResume refreshes car_new from the shared
 * MyApplication.carNum each time the screen returns to the front. Navigation taps hand
 * MainActivity a position and finish this screen, while the search button sends the trimmed text
 * to SearchResultActivity.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.utils.TextUtil;

public class GoodListActivity extends BaseGoodListActivity implements View.OnClickListener {
    EditText edit_search;

    @Override
    public void setView() {
        setContentView(R.layout.activity_good_list);
    }

    @Override
    public void initView() {
        super.initView();
        car_new = (TextView) findViewById(R.id.car_new);
        edit_search = (EditText)findViewById(R.id.edit_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a count changed by another screen shows here when the user
        // comes back.
        car_new.setText(String.valueOf(MyApplication.carNum));
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.car_container).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.mine).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three navigation cases differ only in the EXTRA_POSITION value (1, 0 and 3).
        switch (v.getId()){
            case R.id.car_container:

                // CLEAR_TOP reuses an existing MainActivity in the task and drops the screens
                // above it, and finish() then closes this screen as well.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("EXTRA_POSITION", 1));
                finish();

                break;
            case R.id.home:

                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("EXTRA_POSITION", 0));
                finish();

                break;
            case R.id.mine:

                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("EXTRA_POSITION", 3));
                finish();
                break;
            case R.id.title_right:
                //搜索
                String search = edit_search.getText().toString().trim();
                // Input is trimmed first, so "   " counts as empty and only the prompt toast is
                // shown.
                if(TextUtils.isEmpty(search))
                    showToast("请输入关键字");
                else {
                    // The same text goes out under "NAME" when TextUtil.isChinese accepts it and
                    // under "CODE" otherwise, so SearchResultActivity receives exactly one of the
                    // two extras.
                    if(TextUtil.isChinese(search))
                        startActivity(new Intent(this, SearchResultActivity.class).putExtra("NAME",search));
                    else
                        startActivity(new Intent(this, SearchResultActivity.class).putExtra("CODE",search));
                }
                break;
            default:break;
        }
    }
}
