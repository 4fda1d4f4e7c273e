/*
 * Shows a fixed result screen with two buttons. Back just closes it, while okButton opens the
 * scanner and then closes this screen, so returning from the scanner does not come back here.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.zxing.MipcaActivityCapture;

public class SaomaResultActivity2 extends BaseActivity implements OnClickListener {

    @Override
    public void setView() {
        // Window flags and the no-title feature have to be requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_saoma_result2);
    }

    @Override
    public void setListener() {
        super.setListener();
        // A failed lookup is caught and printed, leaving the buttons without listeners.
        try {
            findViewById(R.id.backImage).setOnClickListener(this);
            findViewById(R.id.okButton).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImage:
                finish();
                break;
            case R.id.okButton:
                startActivity(new Intent(this,MipcaActivityCapture.class));
                finish();
                break;
        }
    }


}
