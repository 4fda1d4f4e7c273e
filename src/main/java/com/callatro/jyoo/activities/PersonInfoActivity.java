/*
 * Shows the personal info screen with the title's right button hidden. Tapping the login-password
 * or nickname row opens EditPWDActivity or EditNickActivity.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;

public class PersonInfoActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_person_info);

    }

    @Override
    public void initView() {
        super.initView();
        // INVISIBLE rather than GONE keeps the button's space in the title layout.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("个人信息");
    }

    @Override
    public void setListener() {
        // The base setListener runs first, so its listeners stay in place before these two rows
        // are wired.
        super.setListener();
        findViewById(R.id.loginpwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonInfoActivity.this,
                        EditPWDActivity.class));
            }

        });
        findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonInfoActivity.this,
                        EditNickActivity.class));
            }

        });
    }
}
