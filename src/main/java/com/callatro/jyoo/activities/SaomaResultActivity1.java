/*
 * Shows a scanned product from the "goods" Intent extra and adds it to the shopping cart without
 * letting the user pick a quantity. setListener looks up the views. setData fills them, showing
 * the pack size to business users and the stock level to customers. Both add buttons call addCar,
 * which sends the record's own sale amount, sale price and actual money through IShoppingcar.
 * addCarCallback then updates the cart count and, depending on isExit, closes the screen or
 * reopens the scanner.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.AddCar;
import com.callatro.jyoo.networks.data.GoodDetailsBarcode;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.zxing.MipcaActivityCapture;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class SaomaResultActivity1 extends BaseActivity implements OnClickListener {
    private ImageView goodPic;
    private TextView nameText,priceText,stockText,packingText;
    /**
     * Null until setData reads the "goods" extra; onClick skips addCar while it is null, so the
     * request fields always come from a loaded record.
     */
    GoodDetailsBarcode.GoodDetailsBarcodeResponse data;
    /**
     * Set to true by okButton and false by okContinueButton; addCarCallback reads it after a
     * successful add.
     */
    private boolean isExit;
    @Override
    public void setView() {
        // Window flags and the no-title feature are requested before setContentView, as Android
        // requires for window features.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_saoma_result1);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setListener() {
        super.setListener();
        try {
            findViewById(R.id.backImage).setOnClickListener(this);
            findViewById(R.id.okButton).setOnClickListener(this);
            findViewById(R.id.okContinueButton).setOnClickListener(this);
            nameText = (TextView) findViewById(R.id.nameText);
            priceText = (TextView) findViewById(R.id.priceText);
            stockText = (TextView) findViewById(R.id.stockText);
            packingText = (TextView) findViewById(R.id.packingText);
            goodPic = (ImageView) findViewById(R.id.good_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData() {
        super.setData();
        try {
            // Without extras the views keep their layout contents, and neither data nor
            // iShoppingcar is set.
            if(getIntent().getExtras()!=null) {
                iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(IShoppingcar.class);
                data = (GoodDetailsBarcode.GoodDetailsBarcodeResponse) getIntent().getSerializableExtra("goods");
                // A missing "goods" extra leaves data null, so this line throws and the catch
                // below ends setup. The network client is already created at that point.
                if(!TextUtils.isEmpty(data.Name)){
                    nameText.setText(data.Name);
                }
                priceText.setText("现价："+ DigitalUtil.keepTwo(data.preferential)+"元");
                ImageUtils.LoadImage(this, data.image,goodPic);
                // Only the two known user types change visibility; any other type leaves both
                // texts as the layout defines them.
                if (MyApplication.getInstance().getUserType()==Login.USERTYPE_BUSINESS){//商家
                    packingText.setVisibility(View.VISIBLE);
                    stockText.setVisibility(View.GONE);
                    packingText.setText("包装："+data.packingnumber);
                }else if (MyApplication.getInstance().getUserType()==Login.USERTYPE_CUSTOMER){//个人
                    packingText.setVisibility(View.GONE);
                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText("库存："+data.deptstock);
                }
            }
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
                isExit=true;
                if (data!=null){
                    addCar();
                }
                break;
            case R.id.okContinueButton:
                isExit=false;
                if (data!=null){
                    addCar();
                }
                break;
        }
    }

    public void addCar(){

        // There is no zero-quantity check. The amount and both money values are taken as they
        // stand in the scanned record, followed by a fixed 1 and the scanned barcode. For any
        // other user type nothing is sent and no dialog appears.
        if (MyApplication.getInstance().getUserType()==Login.USERTYPE_BUSINESS) {//商家
            LoadingView.showMyLoadingDialog(SaomaResultActivity1.this, "", null);
            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                    , data.saleamount, data.saleprice,data.actualmoney,1,data.inputbarcode), addCarCallback);
        } else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
            LoadingView.showMyLoadingDialog(SaomaResultActivity1.this, "", null);
            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                    , data.saleamount, data.saleprice,data.actualmoney,1,data.inputbarcode), addCarCallback);
        }



    }
    /**
     * Set in setData in the same block that sets data, so it is non-null whenever addCar can run.
     */
    IShoppingcar iShoppingcar;

    /**
     * Each path through this handler first closes the loading dialog that addCar opened.
     */
    Callback<Response<AddCar.AddCarResponse>> addCarCallback = new Callback<Response<AddCar.AddCarResponse>>() {
        @Override
        public void success(Response<AddCar.AddCarResponse> addCarResponseResponse, retrofit.client.Response
                response) {
            LoadingView.closeLoadingDialog();
            if (addCarResponseResponse != null) {
                // Success needs the SUCCESS flag and a body; Skucount then replaces the app-wide
                // cart count.
                if (addCarResponseResponse.flag == Response.SUCCESS && addCarResponseResponse.data != null) {
                    showToast("添加购物车成功");
                    MyApplication.carNum=addCarResponseResponse.data.Skucount;
                    if (isExit){
                        finish();
                    }else{
                        startActivity(new Intent(SaomaResultActivity1.this,MipcaActivityCapture.class));
                        finish();
                    }

                } else if (addCarResponseResponse.message != null) {
                    // For an error flag with a message, showMessage gets a callback whose success
                    // resends the same record; its failure does nothing. A null message gives no
                    // feedback.
                    showMessage(addCarResponseResponse.flag, addCarResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(SaomaResultActivity1.this, "",null);
                            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                                    , data.saleamount, data.saleprice,data.actualmoney,1,data.inputbarcode), addCarCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        // Transport errors close the dialog and show a failure toast without retrying.
        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showToast("添加购物车失败");
        }
    };
}
