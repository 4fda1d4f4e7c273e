/*
 * Lets the user weigh a loose item by entering jin and liang or a total price, keeping kilograms,
 * total and both counts in step. The launching intent supplies the item name, a kilogram amount
 * under "num" and a per-kilogram price; the OK button returns the current kilogram amount under
 * "num". Each of the three edit fields has a watcher that recomputes only while that field has
 * focus. This lets one watcher write into the other fields without their watchers firing back. One
 * jin is counted as half a kilogram, and one liang as a tenth of a jin.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.DecimalFormatUtil;

public class ScatteredWeighActivity extends BaseActivity implements View.OnClickListener {

    public String goodsName;
    public float uiitPrice;//每公斤价格
    public float uiitPriceNew;//单斤价格
    public float goodsNum=0f;//公斤数
    public float totalMoneyNew;//新总价
    public TextView goodsNameText,unitPriceText,okButton,kgText;
    public EditText jinNumEdit,liangNumEdit,totalPriceEdit;
    /**
     * Whole-jin and liang counts, either parsed from the edit fields or derived from a kilogram
     * amount; both feed goodsNum.
     */
    public int jinNum,liangNum;

    @Override
    public void setView() {
        setContentView(R.layout.activity_scattered_weigh);
    }

    @Override
    public void initView() {
        super.initView();

        // 获取Dialog布局参数
        Display display = getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.7); // 宽度为屏幕的0.7
        lp.height = (int) (display.getHeight() * 0.7);//高度为屏幕的0.7

        goodsNameText= (TextView) findViewById(R.id.goodsNameText);
        unitPriceText= (TextView) findViewById(R.id.unitPriceText);
        okButton= (TextView) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        jinNumEdit= (EditText) findViewById(R.id.jinNumEdit);
        liangNumEdit= (EditText) findViewById(R.id.liangNumEdit);
        totalPriceEdit= (EditText) findViewById(R.id.totalPriceEdit);
        kgText= (TextView) findViewById(R.id.kgText);


        jinNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // The focus check keeps the total-price watcher's writes into this field from
                    // recomputing the total in a loop.
                    if(jinNumEdit.isFocused()){
                        if(TextUtils.isEmpty(s.toString())){
                            jinNum=0;
                        }else{
                            // Non-numeric text throws NumberFormatException. The catch below
                            // swallows it, so jinNum and the other fields keep their previous
                            // values.
                            jinNum=Integer.valueOf(s.toString());
                        }

                        // Converts to kilograms, for example 3 jin 5 liang gives (3 + 0.5) / 2 =
                        // 1.75 kg. At 20 per kg the total becomes 35.0.
                        goodsNum=(jinNum+((float)liangNum/(float)10))/2;
                        totalMoneyNew=uiitPrice*goodsNum;
                        totalPriceEdit.setText(DecimalFormatUtil.keepOne(totalMoneyNew));
                        kgText.setText(goodsNum+"");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        liangNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    if(liangNumEdit.isFocused()){
                        if(TextUtils.isEmpty(s.toString())){
                            liangNum=0;
                        }else{
                            // Parsed exactly like the jin field, so a failed parse leaves every
                            // value as it was.
                            liangNum=Integer.valueOf(s.toString());
                        }

                        // Uses the jinNum last parsed or derived together with the new liang
                        // count.
                        goodsNum=(jinNum+((float)liangNum/(float)10))/2;
                        totalMoneyNew=uiitPrice*goodsNum;
                        totalPriceEdit.setText(DecimalFormatUtil.keepOne(totalMoneyNew));
                        kgText.setText(goodsNum+"");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        totalPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point and cuts them to one. For example, "12.34"
                    // has length 5 and its point at index 2, so 2 digits follow and the text
                    // becomes "12.3".
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        // Setting the text runs this watcher again on the shortened value; the
                        // cursor is then moved to the end.
                        totalPriceEdit.setText(s);
                        totalPriceEdit.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    totalPriceEdit.setText(s);
                    totalPriceEdit.setSelection(2);
                }

                // A leading 0 that is not followed by a point cuts the text back to just "0", so a
                // total cannot begin with extra zeros.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        totalPriceEdit.setText(s.subSequence(0, 1));
                        totalPriceEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }



            @Override
            public void afterTextChanged(Editable s) {
                try{
                    if(totalPriceEdit.isFocused()){
                        if(TextUtils.isEmpty(s.toString())){
                            totalMoneyNew=0f;
                        }else{
                            // An empty field counts as zero; unparseable text is caught below and
                            // leaves the other fields unchanged.
                            totalMoneyNew=Float.valueOf(s.toString());
                        }

                        // Turns the money back into kilograms, for example 35 at 20 per kg gives
                        // 1.75 kg.
                        goodsNum=totalMoneyNew/uiitPrice;
                        // Splits kilograms back into jin and liang: 1.75 kg gives 3.5 jin, so 3
                        // jin, and the fraction 0.5 gives 5 liang. The small addends keep a float
                        // such as 1.65 kg (3.2999 jin) at 3 jin 3 liang.
                        jinNum=(int)(goodsNum*2+0.001f);
                        jinNumEdit.setText(jinNum+"");
                        liangNum=(int)(goodsNum*20+0.01f)%10;
                        liangNumEdit.setText(liangNum+"");
                        kgText.setText(goodsNum+"");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        try{
            if(getIntent().getExtras()!=null){
                goodsName=getIntent().getStringExtra("goodsName");
                goodsNum=getIntent().getFloatExtra("num",0f);
                uiitPrice=getIntent().getFloatExtra("uiitPrice",0f);

                if(!TextUtils.isEmpty(goodsName)){
                    goodsNameText.setText(goodsName);
                }

                // Shows the per-jin price, which is half the per-kilogram price: 20 per kg is
                // shown as 10.00.
                if(uiitPrice!=0){
                    uiitPriceNew = uiitPrice /2;
                    unitPriceText.setText(DigitalUtil.keepTwo(uiitPriceNew)+"");
                }

                if(goodsNum!=0){
                    // Performs the same kilogram-to-jin-and-liang split as the total-price
                    // watcher.
                    jinNum=(int)(goodsNum*2+0.001f);
                    jinNumEdit.setText(jinNum+"");
                    liangNum=(int)(goodsNum*20+0.01f)%10;
                    liangNumEdit.setText(liangNum+"");
                    kgText.setText(goodsNum+"");
                }

                // The total is filled in only when both the price and the amount are non-zero.
                if(uiitPrice!=0&&goodsNum!=0) {
                    totalMoneyNew = uiitPrice * goodsNum;
                    totalPriceEdit.setText(DecimalFormatUtil.keepOne(totalMoneyNew));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okButton:
                Intent intent=new Intent();
                // Returns kilograms under the same "num" key the caller passed in.
                intent.putExtra("num", goodsNum);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
