/*
 * A number stepper. The add and down images step the value shown in an EditText by one. Tapping
 * the field either opens a dialog holding a nested stepper for typed entry, or re-applies the
 * typed text. Every path reads the current number by parsing the field's text, treating
 * non-numeric text as 0. It writes back through setNum, which clamps to min and max once a max is
 * set and tells the OnNumChangeListener. When an OnMyClickListener is set, button and dialog
 * actions hand it the old and new values instead of calling setNum, so that listener must write
 * the value back itself.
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
public class AddDownView extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnTouchListener{
	private TextView name;
	/**
	 * Each button is disabled when a step lands exactly on a bound, and re-enabled by the opposite
	 * button's next step.
	 */
	ImageView add, down;
	private EditText editText;
	/**
	 * -1 means no bounds: setNum then clamps to neither max nor min.
	 */
	private float max=-1;
	/**
	 * Applied by setNum only while max is not -1; the down button uses it to decide when to
	 * disable itself.
	 */
	float min=1;
	/**
	 * When true, tapping the number opens MyDialog; setEditable(false) sets it and
	 * setEditable(true) clears it.
	 */
	private boolean isTan = true;

	OnMyClickListener onMyClickListener;
	OnNumChangeListener onNumChangeListener;
	HideSK hideSK;
	
	public AddDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_add_down, this);
		editText = (EditText) findViewById(R.id.num);
		name = (TextView) findViewById(R.id.name);
		add = (ImageView) findViewById(R.id.add);
		down = (ImageView) findViewById(R.id.down);

		add.setOnClickListener(this);
		down.setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.setText("0");
		editText.setOnFocusChangeListener(this);
		// Keeping the field unfocusable turns a tap into a click, which onClick routes to the
		// dialog or to re-applying the text.
		editText.setFocusable(false);
	}

	public void setIsTan(boolean isTan) {
		this.isTan = isTan;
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
		boolean flag = this.isTan;
		if (this.isTan) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				editText.performClick();
			}			
		}
		return flag;
	}

	/**
	 * Whole values drop the fraction, so 3.0 is shown as "3" and 2.5 as "2.5"; the cursor is then
	 * put at the end of the text.
	 */
	private void setText(float num){
		if(num==(int)num){
			editText.setText(String.valueOf((int)num));
		}else {
			editText.setText(String.valueOf(num));
		}
		editText.setSelection(editText.getText().length());
	}

	@Override
	public void onClick(View v) {
		// Empty or non-numeric text falls back to 0 before any branch runs.
		float now = 0;
		try{
			now = Float.parseFloat(editText.getText().toString());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		if(v.getId()==R.id.add){ 	//增加
			editText.clearFocus();
			// The HideSK callback, if set, runs on every step, including a down step that returns
			// early below.
			if(hideSK!=null){
				hideSK.onHide();
			}
			if (onMyClickListener != null) {
				onMyClickListener.onMyClick(this, now, now+1);
			} else {
				setNum(now+1);
			}
			// Compared with the pre-step value plus one, so with max 5 and the field at 4 the add
			// button turns off; a jump past max leaves it enabled.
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
			// The button never steps below 0, whatever min is; a field showing 0 or -3 is left as
			// it is.
			if(now<=0){
				return;
			}
			if (onMyClickListener != null) {
				onMyClickListener.onMyClick(this, now, now-1);
			} else {
				setNum(now-1);
			}
			// With min 1 and the field at 2, the step reaches 1 and the down button turns off.
			if (now-1==min){
				down.setEnabled(false);
			}
			if (!add.isEnabled()){
				add.setEnabled(true);
			}

		}else if(v.getId() == R.id.num){
			if (isTan) {
				MyDialog myDia = new MyDialog(getContext(), R.style.MyDialog);
				myDia.show();
			} else {
				if (onMyClickListener != null) {
					// Non-numeric text counts as 0 here too.
					onMyClickListener.onMyClick(this, now, now);
				} else {
					try {
						// Re-applying the typed text runs it through setNum's clamping, e.g. "15"
						// with max 10 becomes 10; unparsable text becomes 0, which is then clamped
						// as well.
						setNum(Float.parseFloat(editText.getText().toString()));
					}catch (NumberFormatException e){
						e.printStackTrace();
						setNum(0);
					}
				}
			}
		}
	}

	/**
	 * Passing false also drops the key listener, so the field can no longer be typed into, and
	 * makes taps open the dialog; passing true only clears isTan and does not restore a removed
	 * key listener.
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
	 * Dialog whose layout holds a second AddDownView with id edit for typed entry; OK writes its
	 * value back to the outer stepper, and cancel discards it.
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
			edit.setNum(AddDownView.this.getNum());
			// Removing the nested field's click listener keeps a tap inside the dialog from
			// opening another dialog, and making it focusable lets the keyboard edit it.
			edit.setEClick(null);
			edit.setFocus(true);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id== R.id.ok){
				if (onMyClickListener != null) {
					// Both arguments carry the dialog's value, so the listener does not see the
					// previous number here. Empty or non-numeric text counts as 0.
					onMyClickListener.onMyClick(AddDownView.this , edit.getNum(), edit.getNum());
				} else {
					try {
						// Goes through the outer setNum, so bounds and the change listener apply
						// just as for button steps.
						setNum(Float.parseFloat(edit.getText()));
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
	 * Example with max 10 and min 1: 12 is shown and reported as 10, 0 as 1, and 5 as 5. The
	 * listener is always told the value actually shown.
	 */
	public void setNum(float num) {
		if(max==-1){ //无最大最小限制
			setText(num);
			if (onNumChangeListener != null) {
				onNumChangeListener.onNumChange(AddDownView.this, num);
			}
		}else {
			if (num <= max && num >= min) {	//在最大最小范围内
				setText(num);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView.this, num);
				}
			}else if (num> max) {//大于最大
				setText(max);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView.this, max);
				}
			} else if (num < min) {//小于最小
				setText(min);
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddDownView.this, min);
				}
			}
		}
	}

	/**
	 * Returns 0 for empty or non-numeric text, so callers cannot tell a typed 0 from unreadable
	 * text.
	 */
	public float getNum() {
		float now = 0;
		try {
			now = Float.parseFloat(editText.getText().toString());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return now;
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	/**
	 * Setting -1 switches the bounds off again.
	 */
	public void setMax(float maxNum) {
		max = maxNum;
	}
	
	/**
	 * Takes an int, though the bound is stored as a float.
	 */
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
	 * oldNum is the value before the action; for button steps newNum is one more or one less, and
	 * for field taps and dialog OK both carry the same value.
	 */
	public interface OnMyClickListener {
		public void onMyClick(AddDownView myView, float oldNum, float newNum);
	}
	
	public interface OnNumChangeListener{
		public void onNumChange(View v, float num);
	}
	
	public interface HideSK{
		public  void onHide();
	}


}
