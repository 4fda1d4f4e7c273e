/*
 * Sends the trimmed search text to SearchResultActivity, under the extra "NAME" when
 * TextUtil.isChinese accepts the text and under "CODE" otherwise. Empty input only shows a toast.
 */
package com.callatro.jyoo.activities.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.SearchResultActivity;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.TextUtil;

public class CategoryActivity extends BaseActivity {
    private EditText edit_search;

    @Override
    public void setView() {
        setContentView(R.layout.activity_category_customer);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_right)).setText("搜索");
        edit_search = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // reaches the toast instead of opening a search.
                String s = edit_search.getText().toString().trim();
                if(!TextUtils.isEmpty(s)) {
                    if(TextUtil.isChinese(s)) {
                        startActivity(new Intent(CategoryActivity.this, SearchResultActivity.class).putExtra("NAME", s));
                    } else {
                        startActivity(new Intent(CategoryActivity.this, SearchResultActivity.class).putExtra("CODE", s));
                    }
                } else {
                    showToast("请输入搜索内容");
                }
            }
        });
    }
}
