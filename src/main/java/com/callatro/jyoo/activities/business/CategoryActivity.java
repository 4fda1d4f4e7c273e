/*
 * Shows the business category layout and sets the title bar's right-hand view to read as a search
 * caption.
 */
package com.callatro.jyoo.activities.business;

import android.view.View;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;

public class CategoryActivity extends BaseActivity {

	@Override
	public void setView() {
		setContentView(R.layout.activity_category_business);
	}
	
	@Override
	public void initView() {
		super.initView();
		// Requires title_right in this layout to be a TextView; an ImageButton there would make
		// the cast throw.
		TextView title_right=(TextView)findViewById(R.id.title_right);
		title_right.setText("搜索");
		findViewById(R.id.edit_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

}
