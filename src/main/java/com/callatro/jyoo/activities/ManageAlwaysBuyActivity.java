/*
 * Acts as a menu: each of two rows opens another activity and then finishes this one, so going
 * back from either screen skips this menu.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;

//常购品管理
public class ManageAlwaysBuyActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void setView() {
		setContentView(R.layout.activity_manage_alwaysbuy);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("常购品");	
		// GONE, unlike the INVISIBLE used on other screens, frees the title's right slot entirely.
		findViewById(R.id.title_right).setVisibility(View.GONE);
		findViewById(R.id.setLayout).setOnClickListener(this);
		findViewById(R.id.cancelLayout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setLayout:
			startActivity(new Intent(this,SetAlwaysBuyActivity.class));
			finish();
			break;
		case R.id.cancelLayout:
			startActivity(new Intent(this,CancelAlwaysBuyActivity.class));
			finish();
			break;
		default:
			break;
		}
		
	}
}
