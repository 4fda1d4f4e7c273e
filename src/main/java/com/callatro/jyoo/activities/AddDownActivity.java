/*
 * Dialog-style activity for entering a number. It shows the EXTRA_ADDDOWN float from its intent
 * (1.0 if absent) in an AddDownView. On OK it parses the text and returns it with RESULT_OK;
 * cancel just closes. Both buttons hide the keyboard first and play the scale animation on exit.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.views.AddDownView;

public class AddDownActivity extends BaseActivity {
    private AddDownView addDownView;
    InputMethodManager manager;

    @Override
    public void setView() {
        setContentView(R.layout.adddowndialog);
    }

    @Override
    public void initView() {
        super.initView();
        this.manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        this.addDownView = (AddDownView) findViewById(R.id.edit);
        float num = getIntent().getFloatExtra("EXTRA_ADDDOWN", 1.0f);
        this.addDownView.setNum(num);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDownActivity.this.hideKeyboard();
                try {
                    // Text such as "2.5" parses to 2.5f. Anything unparseable, including empty
                    // text, throws and keeps the activity open with a toast.
                    float d = Float.parseFloat(AddDownActivity.this.addDownView.getText());
                    // The parsed value goes back under EXTRA_ID on the original intent.
                    AddDownActivity.this.setResult(RESULT_OK, AddDownActivity.this.getIntent().putExtra("EXTRA_ID", d));
                    AddDownActivity.this.finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AddDownActivity.this.showToast("输入不正确");
                }
                // overridePendingTransition is called right after finish() so that the exit uses
                // the scale animation.
                AddDownActivity.this.overridePendingTransition(0, R.anim.scale_anim);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDownActivity.this.hideKeyboard();
                // Cancel sets no result, so the caller receives the default cancelled result.
                AddDownActivity.this.finish();
                AddDownActivity.this.overridePendingTransition(0, R.anim.scale_anim);
            }
        });
    }

    private void hideKeyboard() {
        // Skipped when the window's soft input state is already hidden or nothing has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            this.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
