/*
 * Keeps a cart-count badge in sync: updataCar writes MyApplication.carNum into car_new, but only
 * when that view has been set.
 */
package com.callatro.jyoo.activities;

import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.base.BaseActivity;

public class BaseGoodListActivity extends BaseActivity {
	
	TextView car_new;
	@Override
	public void setView() {
		
	}
	public void updataCar()
	{
		if(car_new!=null)
		{
			car_new.setText(MyApplication.carNum+"");
		}
	}

}
