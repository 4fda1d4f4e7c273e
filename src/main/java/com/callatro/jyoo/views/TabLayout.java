/*
 * Bottom bar of four tabs, each an icon and a label inside a clickable LinearLayout from
 * tab_layout. Taps are passed unchanged to the MyOnClickListener. The bar does not switch tabs
 * itself, so the listener must call changeTab to move the highlight. updateBadge adds count badges
 * from the viewbadger library over the second and third icons.
 */
package com.callatro.jyoo.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.readystatesoftware.viewbadger.BadgeView;

public class TabLayout extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * changeTab does not update it; only its initial 0 is used, to highlight the first tab at
	 * construction.
	 */
	public int tabIndex = 0;
	private LinearLayout menuLayout1;
	private LinearLayout menuLayout2;
	private LinearLayout menuLayout3;
	private LinearLayout menuLayout4;
	protected ImageView tabImage1;
	protected ImageView tabImage2;
	protected ImageView tabImage3;
	protected ImageView tabImage4;
	BadgeView badge1,badge2;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;
	public MyOnClickListener myOnClickListener;
	private String menuDefaultColor = "#666666";
	private String menuSelectColor = "#9474E5";

	public TabLayout(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		// The context must be an Activity, or this cast throws ClassCastException.
		inflater = ((Activity) getContext()).getLayoutInflater();
		inflater.inflate(R.layout.tab_layout, this);
		menuLayout1 = (LinearLayout) findViewById(R.id.menuLayout1);
		menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);
		menuLayout3 = (LinearLayout) findViewById(R.id.menuLayout3);
		menuLayout4 = (LinearLayout) findViewById(R.id.menuLayout4);

		menuLayout1.setOnClickListener(this);
		menuLayout2.setOnClickListener(this);
		menuLayout3.setOnClickListener(this);
		menuLayout4.setOnClickListener(this);

		tabImage1 = (ImageView) findViewById(R.id.tab1_Image);
		tabImage2 = (ImageView) findViewById(R.id.tab2_Image);
		tabImage3 = (ImageView) findViewById(R.id.tab3_Image);
		tabImage4 = (ImageView) findViewById(R.id.tab4_Image);

		tabText1 = (TextView) findViewById(R.id.tab1_Text);
		tabText2 = (TextView) findViewById(R.id.tab2_Text);
		tabText3 = (TextView) findViewById(R.id.tab3_Text);
		tabText4 = (TextView) findViewById(R.id.tab4_Text);
		
		// changeTab(0) below sets the same state again, so the first tab starts selected either
		// way.
		tabImage1.setImageResource(R.drawable.tab1_active);	
		tabText1.setTextColor(Color.parseColor(menuSelectColor));
		changeTab(tabIndex);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no listener is set.
		if (myOnClickListener != null) {
			myOnClickListener.onClick(v);
		}
		
	}

	/**
	 * All four tabs are first reset to the plain icon and the default colour. The chosen tab then
	 * gets its active icon and the select colour. An index outside 0 to 3 leaves every tab
	 * unselected.
	 */
	public void changeTab(int index) {
		tabImage1.setImageResource(R.drawable.tab1);	
		tabImage2.setImageResource(R.drawable.tab2);
		tabImage3.setImageResource(R.drawable.tab3);
		tabImage4.setImageResource(R.drawable.tab4);
		tabText1.setTextColor(Color.parseColor(menuDefaultColor));
		tabText2.setTextColor(Color.parseColor(menuDefaultColor));
		tabText3.setTextColor(Color.parseColor(menuDefaultColor));
		tabText4.setTextColor(Color.parseColor(menuDefaultColor));
		
		switch (index) {
		case 0:
			tabImage1.setImageResource(R.drawable.tab1_active);
			tabText1.setTextColor(Color.parseColor(menuSelectColor));
			break;
		case 1:
			tabImage2.setImageResource(R.drawable.tab2_active);
			tabText2.setTextColor(Color.parseColor(menuSelectColor));
			break;
		case 2:
			tabImage3.setImageResource(R.drawable.tab3_active);
			tabText3.setTextColor(Color.parseColor(menuSelectColor));
			break;
		case 3:
			tabImage4.setImageResource(R.drawable.tab4_active);
			tabText4.setTextColor(Color.parseColor(menuSelectColor));
			break;
		}
	}
	
	public void setMyOnClickListener(MyOnClickListener _myOnClickListener) {
		myOnClickListener = _myOnClickListener;
	}

	public interface MyOnClickListener {
		public void onClick(View v);
	}
	
	/**
	 * i of 1 badges the second tab and i of 2 the third; other values do nothing. Each badge is
	 * built on first use and reused afterwards, and a count of 0 hides it. For example,
	 * updateBadge(1, 3) shows "3" over the second icon.
	 */
	public void updateBadge(int i, int num){
		switch (i) {
		case 1:
			if(badge1==null){
				badge1 = new BadgeView(context, tabImage2);
				badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge1.setTextSize(10);
				badge1.setBadgeMargin(0);
			}
			badge1.setText(String.valueOf(num));
			if(num==0){
				badge1.hide();
			}else{
				badge1.show();
			}
			break;
		case 2:
			if(badge2==null){
				badge2 = new BadgeView(context, tabImage3);
				badge2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge2.setTextSize(10);
				badge2.setBadgeMargin(0);
			}
			badge2.setText(String.valueOf(num));
			if(num==0){
				badge2.hide();
			}else{
				badge2.show();
			}
			break;
		}
		
	}
	
}
