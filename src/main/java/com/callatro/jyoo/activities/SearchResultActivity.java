/*
 * Shows search results through the inherited list screen and adds a cart badge plus home, cart and
 * mine shortcuts. Each shortcut reopens MainActivity with the tab position set, then closes this
 * screen.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.api.IGood;

public class SearchResultActivity extends BaseGoodListActivity implements View.OnClickListener {

    private String searchString = "";
    private String searchCode = "";
    private String barcode = "";
    IGood iGood;
    @Override
    public void setView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("搜索结果");
        // car_new is not declared here; this assignment sets the inherited field.
        car_new = (TextView) findViewById(R.id.car_new);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the count again on every resume, so changes to the cart made on other screens show
        // up on return.
        car_new.setText(String.valueOf(MyApplication.carNum));
    }

    public void setListener() {
        super.setListener();
        findViewById(R.id.car_container).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.mine).setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.car_container:
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instead of stacking
                // a new one. EXTRA_POSITION picks the tab: 1 for the cart, 0 for home and 3 for
                // mine.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_POSITION", 1));
                finish();
                break;
            case R.id.home:
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_POSITION", 0));
                finish();
                break;
            case R.id.mine:
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_POSITION", 3));
                finish();
                break;
            default:
                break;
        }
    }
}
