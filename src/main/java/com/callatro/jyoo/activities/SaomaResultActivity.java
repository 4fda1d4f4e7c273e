/*
 * Shows a scanned product from the "goods" Intent extra and lets the user add a chosen quantity of
 * it to the shopping cart. setListener looks up the views. setData fills them and, by user type,
 * shows either a pack-plus-units pair (business) or a single quantity control (customer). Both add
 * buttons call addCar, which turns the controls into one quantity and sends it through
 * IShoppingcar. addCarCallback then updates the cart count and, depending on isExit, closes the
 * screen or reopens the scanner.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.callatro.jyoo.views.AddDownView;
import com.callatro.jyoo.views.AddDownView2;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class SaomaResultActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key read in setData; when absent it reads as false, so the field's initial true
     * is replaced on every launch with extras.
     */
    public static final String SCALEFLAG = "SCALEFLAG";
    private boolean isScaleflag = true;
    private LinearLayout businessLayout,customerLayout;
    private ImageView goodPic;
    private TextView nameText,priceText,stockText,packingText;
    private AddDownView2 adddown2,adddown3;
    private AddDownView adddown1;
    /**
     * Scanned product record. It stays null if extras are missing, and onClick then ignores both
     * add buttons.
     */
    GoodDetailsBarcode.GoodDetailsBarcodeResponse data;
    private boolean isExit;
    @Override
    public void setView() {
        // Window flags and requestWindowFeature must come before setContentView, because Android
        // rejects feature requests once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_saoma_result);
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
            businessLayout = (LinearLayout) findViewById(R.id.businessLayout);
            customerLayout = (LinearLayout) findViewById(R.id.customerLayout);
            adddown1 = (AddDownView) findViewById(R.id.adddown_1);
            adddown2 = (AddDownView2) findViewById(R.id.adddown_2);
            adddown3 = (AddDownView2) findViewById(R.id.adddown_3);
            goodPic = (ImageView) findViewById(R.id.good_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData() {
        super.setData();
        try {
            // Without extras nothing is filled in, and neither data nor iShoppingcar is set here.
            if(getIntent().getExtras()!=null) {
                iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(IShoppingcar.class);
                isScaleflag = getIntent().getBooleanExtra(SCALEFLAG, false);
                data = (GoodDetailsBarcode.GoodDetailsBarcodeResponse) getIntent().getSerializableExtra("goods");
                if(!TextUtils.isEmpty(data.Name)){
                    nameText.setText(data.Name);
                }
                priceText.setText("现价："+ DigitalUtil.keepTwo(data.preferential)+"元");
                ImageUtils.LoadImage(this, data.image,goodPic);
                if (MyApplication.getInstance().getUserType()==Login.USERTYPE_BUSINESS){//商家
                    businessLayout.setVisibility(View.VISIBLE);
                    customerLayout.setVisibility(View.GONE);
                    adddown2.setVisibility(View.VISIBLE);
                    packingText.setVisibility(View.VISIBLE);
                    stockText.setVisibility(View.GONE);
                    packingText.setText("包装："+data.packingnumber);
                    adddown2.setName("件数：");
                    adddown3.setName("细数：");
                    // The loose-unit count may be 0 and is capped one below a full pack, so full
                    // packs go through adddown2. With packingnumber 12 the cap is 11; with
                    // packingnumber 1 or less it is 0.
                    adddown3.setMin(0);
                    adddown2.setNum(1);
                    adddown3.setNum(0);
                    if (data.packingnumber>1){
                        adddown3.setMax((int) (data.packingnumber-1));
                    }else{
                        adddown3.setMax(0);
                    }
                }else if (MyApplication.getInstance().getUserType()==Login.USERTYPE_CUSTOMER){//个人
                    businessLayout.setVisibility(View.GONE);
                    customerLayout.setVisibility(View.VISIBLE);
                    packingText.setVisibility(View.GONE);
                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText("库存："+data.deptstock);
                    // The stock cap is applied only when stock is positive; otherwise no maximum
                    // is set here.
                    if (data.deptstock>0){
                        adddown1.setMax(data.deptstock);
                    }
                    // A scale item starts at 0, so the user must raise it or addCar reports zero.
                    // Otherwise it starts at 1, and stock of 0 or less sets the maximum to 1 so
                    // that start value fits.
                    if (isScaleflag) {
                        adddown1.setMin(0);
                        adddown1.setNum(0f);
                    }else{
                        if (data.deptstock<=0){
                            adddown1.setMax(1f);
                        }
                        adddown1.setNum(1f);
                    }
                    adddown1.setIsTan(true);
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
                // Both buttons set isExit before addCar because addCarCallback reads it only after
                // the request returns.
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

    /**
     * Last computed quantity, kept in a field so the retry in addCarCallback can resend it. For a
     * user type that is neither business nor customer it keeps its previous value.
     */
    float num;
    public void addCar(){

        if(MyApplication.getInstance().getUserType()==Login.USERTYPE_BUSINESS) {
            // Business quantity is packs times pack size plus loose units: 2 packs of 12 plus 5
            // units gives 29.
            num=adddown2.getNum()*data.packingnumber+adddown3.getNum();
        }else if(MyApplication.getInstance().getUserType()==Login.USERTYPE_CUSTOMER) {
            num=adddown1.getNum();
        }
        Log.i("GoodDetailActivity","num:"+num);
        // A zero quantity is rejected with a toast before any dialog or request.
        if (num==0){
            showToast("数量不能为0");
        }else {
            // Both user types send user id, product code, num, the preferential price, a fixed 1
            // and the scanned barcode; addCarCallback closes the dialog opened here.
            if (MyApplication.getInstance().getUserType()==Login.USERTYPE_BUSINESS) {//商家
                LoadingView.showMyLoadingDialog(SaomaResultActivity.this, "",null);
                iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                        , num, data.preferential, 1,data.inputbarcode), addCarCallback);
            }else if(MyApplication.getInstance().getUserType()==Login.USERTYPE_CUSTOMER){
                LoadingView.showMyLoadingDialog(SaomaResultActivity.this, "",null);
                iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                        , num, data.preferential, 1,data.inputbarcode), addCarCallback);
            }
        }


    }
    /**
     * Created in setData in the same block that sets data, so it is non-null whenever addCar can
     * run.
     */
    IShoppingcar iShoppingcar;

    /**
     * Handles both the first request and retries; each path first closes the loading dialog.
     */
    Callback<Response<AddCar.AddCarResponse>> addCarCallback = new Callback<Response<AddCar.AddCarResponse>>() {
        @Override
        public void success(Response<AddCar.AddCarResponse> addCarResponseResponse, retrofit.client.Response
                response) {
            LoadingView.closeLoadingDialog();
            if (addCarResponseResponse != null) {
                // Success needs both the SUCCESS flag and a body; the returned Skucount replaces
                // the app-wide cart count.
                if (addCarResponseResponse.flag == Response.SUCCESS && addCarResponseResponse.data != null) {
                    showToast("添加购物车成功");
                    MyApplication.carNum=addCarResponseResponse.data.Skucount;
                    // Continuing starts the scanner and finishes this screen, so going back from
                    // the scanner skips this result.
                    if (isExit){
                        finish();
                    }else{
                        startActivity(new Intent(SaomaResultActivity.this,MipcaActivityCapture.class));
                        finish();
                    }

                } else if (addCarResponseResponse.message != null) {
                    // For an error flag with a message, showMessage gets a callback whose success
                    // resends the request with the current num; its failure does nothing. A null
                    // message gives no feedback.
                    showMessage(addCarResponseResponse.flag, addCarResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(SaomaResultActivity.this, "",null);
                            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), data.gdscode
                                    , num,  data.preferential, 1,data.inputbarcode), addCarCallback);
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
