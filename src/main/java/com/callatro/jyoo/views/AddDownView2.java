/*
 * Integer variant of the number stepper. The add and down buttons step an int parsed from the
 * EditText, and a tap on the field always opens a dialog for typed entry. setNum clamps to min and
 * max once max is set, and notifies the OnNumChangeListener. With an OnMyClickListener set, steps
 * and dialog results go only to that listener, which gets the new value alone and must write it
 * back via setNum. The dialog borrows the float AddDownView as its editor and converts its text
 * back with Integer.valueOf.
 */
package com.callatro.jyoo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.R;

/**
 * 加减控件
 */
public class AddDownView2 extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnTouchListener{
	private TextView name;
	ImageView add, down;
	private EditText editText;
	/**
	 * -1 disables clamping in setNum.
	 */
	private int max=-1;
	int min=1;
	/**
	 * onClick never reads this flag; it only decides what onTouch returns, and setEditable sets
	 * it.
	 */
	private boolean isTan = false;

	OnMyClickListener onMyClickListener;
	OnNumChangeListener onNumChangeListener;
	HideSK hideSK;
	
	public AddDownView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_add_down2, this);
		editText = (EditText) findViewById(R.id.num);
		name = (TextView) findViewById(R.id.name);
		add = (ImageView) findViewById(R.id.add);
		down = (ImageView) findViewById(R.id.down);

		add.setOnClickListener(this);
		down.setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.setText("0");
		editText.setOnFocusChangeListener(this);
		// An unfocusable field turns taps into clicks, which open the dialog.
		editText.setFocusable(false);

	}


	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) { this.onNumChangeListener=onNumChangeListener;}

	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes touches only while isTan is true, firing a click on the field when the finger
		// lifts.
		boolean flag = this.isTan;
		if (this.isTan) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				editText.performClick();
			}			
		}
		return flag;
	}

	/**
	 * Writes the decimal form of num and moves the cursor to the end.
	 */
	private void setText(int num){
		if(num==(int)num){
			editText.setText(String.valueOf(num));
		}else {
			editText.setText(String.valueOf(num));
		}
		editText.setSelection(editText.getText().length());
	}

	@Override
	public void onClick(View v) {
		int now=0;
		try{
			// Integer.valueOf rejects decimal text such as "2.5", so it counts as 0, like empty
			// text.
			now = Integer.valueOf(editText.getText().toString());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		if(v.getId()==R.id.add){ 	//增加
			editText.clearFocus();
			if(hideSK!=null){
				hideSK.onHide();
			}
			if(onMyClickListener !=null){
				onMyClickListener.onMyClick(this, now+1);
			}else {
				setNum(now+1);
			}
			// Turns add off only when the step lands exactly on max, e.g. with max 5 and the field
			// at 4.
			if (now+1==max){
				add.setEnabled(false);
			}
			if (!down.isEnabled()){
				down.setEnabled(true);
			}
		}else if(v.getId()==R.id.down){ 	// 减少
			editText.clearFocus();
			if(hideSK!=null){
				hideSK.onHide();
			}
			// This button never steps below 0, whatever min is.
			if(now<=0){
				return;
			}
			if(onMyClickListener !=null){
				onMyClickListener.onMyClick(this, now-1);
			}else {
				setNum(now-1);
			}
			// With min 1 and the field at 2, the step reaches 1 and down stays disabled until the
			// next add.
			if (now-1==min){
				down.setEnabled(false);
			}
			if (!add.isEnabled()){
				add.setEnabled(true);
			}

		}else if(v.getId() == R.id.num){
			// Unlike AddDownView, this opens the dialog whatever isTan is.
			MyDialog myDia = new MyDialog(getContext(), R.style.MyDialog);
			myDia.show();
		}
	}

	/**
	 * false removes the key listener, so the field can't be typed into; true restores nothing and
	 * only clears isTan.
	 */
	public void setEditable(boolean flag) {
		if (!flag) {
			editText.setKeyListener(null);
			editText.setOnClickListener(this);
		}
		isTan = !flag;
	}

	public String getText() {
		return editText.getText().toString().trim();
	}
	
	public void setFocus(boolean aFlag) {
		editText.setFocusable(aFlag);
		editText.setFocusableInTouchMode(aFlag);
	}

	/**
	 * Dialog for typed entry; the edit view in its layout is the float AddDownView, seeded with
	 * this stepper's int value.
	 */
	class MyDialog extends Dialog implements View.OnClickListener {
		Context context;
		public AddDownView edit;

		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.adddowndialog);
			findViewById(R.id.ok).setOnClickListener(this);
			findViewById(R.id.cancel).setOnClickListener(this);
			edit = (AddDownView)findViewById(R.id.edit);
			edit.setNum(AddDownView2.this.getNum());
			// Clearing the nested field's click listener stops a tap there from opening another
			// dialog, and focusability lets the keyboard edit it.
			edit.setEClick(null);
			edit.setFocus(true);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id== R.id.ok){
				if (onMyClickListener != null) {
					// Non-integer text, such as "2.5", counts as 0, as in the branch without a listener.
					int num = 0;
					try {
						num = Integer.valueOf(edit.getText());
					}catch (NumberFormatException e){
						e.printStackTrace();
					}
					onMyClickListener.onMyClick(AddDownView2.this , num);
				} else {
					try {
						// Trimmed text from the nested stepper goes through the outer setNum, so
						// bounds and the change listener apply.
						setNum(Integer.valueOf(edit.getText()));
					}catch (NumberFormatException e){
						e.printStackTrace();
						setNum(0);
					}
				}
				dismiss();
			}else if(id== R.id.cancel){
				dismiss();
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	
	/**
	 * With max 10 and min 1, 12 becomes 10, -4 becomes 1 and 7 stays 7; the listener always gets
	 * the value shown.
	 */
	public void setNum(int num) {
		if(max==-1){ //无最大最小限制
			setText(num);
			if (onNumChangeListener != null) {
				onNumChangeListener.onNumChange(AddDownView2.this, num);
			}
		}else {
			if (num <= max && num >= min) {	//在最大最小范围内
				setText(num);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView2.this, num);
				}
			}else if (num> max) {//大于最大
				setText(max);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView2.this, max);
				}
			} else if (num < min) {//小于最小
				setText(min);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView2.this, min);
				}
			}
		}
	}

	/**
	 * Empty or non-integer text yields 0.
	 */
	public int getNum() {
		int now = 0;
		try {
			now = Integer.valueOf(editText.getText().toString());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return now;
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setMax(int maxNum) {
		max = maxNum;
	}
	
	public void setMin(int minNum) {
		min = minNum;
	}
	
	public void setHide(HideSK hs){
		hideSK = hs;
	}
	
	public  void setEClick(OnClickListener aOnClickListener) {
		editText.setOnClickListener(aOnClickListener);
	}
	
	/**
	 * Receives only the proposed value, before anything is written to the field.
	 */
	public interface OnMyClickListener {
		public void onMyClick(AddDownView2 myView, int num);
	}
	
	public interface OnNumChangeListener{
		public void onNumChange(View v, int num);
	}
	
	public interface HideSK{
		public  void onHide();
	}


}
