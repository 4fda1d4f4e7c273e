/*
 * Confirm dialog that returns the caller's own intent as its result, so every extra it was started
 * with comes back unchanged with RESULT_OK.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;

/**
 * Dialog-style confirm screen: shows the "NAME" text; confirming returns RESULT_OK with the
 * caller's EXTRA_ID echoed, cancelling just closes.
 */
public class QueRenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setView() {
        setContentView(R.layout.activity_queren);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("NAME"));
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // Cancel reaches finish without setResult, so the caller receives RESULT_CANCELED and
            // no data.
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }
}
