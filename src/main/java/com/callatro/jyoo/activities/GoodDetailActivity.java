/*
 * Shows one product's detail page and lets the user add it to the cart, mark or unmark it as an
 * always-buy item, open its reviews or jump to the cart. setView reads the product code from the
 * intent and creates the three service proxies, initView binds the views, and setData sends the
 * detail request. goodDetailCallback stores the reply in goodDetailResponse and calls setValue,
 * which fills the carousel, the text and the quantity controls separately for business and
 * individual users. addCar and the retry callbacks later read that same stored reply. setData
 * depends on Gdscode and iGood from setView, so setView has to run before it.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAlwaysBuy;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.AddAlwaysBuy;
import com.callatro.jyoo.networks.data.AddCar;
import com.callatro.jyoo.networks.data.GoodDetail;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.utils.WebUtil;
import com.callatro.jyoo.views.AddDownView;
import com.callatro.jyoo.views.AddDownView2;
import com.callatro.jyoo.views.GridLayout;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * 商品详情页面
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Service proxies set in setView; each request made through them reports back to one of the
     * retrofit.Callback fields declared further down.
     */
    IGood iGood;
    IAlwaysBuy iAlwaysBuy;
    IShoppingcar iShoppingcar;
    int showstockout;
    private LinearLayout bottom;
    private AddDownView adddown1;
    private AddDownView2 adddown2;
    private AddDownView2 adddown3;
    private LinearLayout layoutCircleImages;
    private ViewGroup imageCircleView = null;
    private ViewPager viewPager = null;
    /**
     * One dot per product image, with the array index equal to the pager position; onPageSelected
     * recolours them and initViewPager fills them.
     */
    private ImageView[] imageCircleViews = null;
    /**
     * One ImageView per image entry; the adapter hands back these same instances, so the page
     * count always equals the number of images.
     */
    private ArrayList<View> imagePageViews = null;
    private Button cgButton;
    private TextView goodname;
    private TextView tiaoma;
    private TextView chandi;
    private TextView haopinglv;
    private TextView pingjiashu;
    private TextView deptstock;
    private TextView sendstock;
    private TextView xiaoliang;
    private TextView price;// 商品价格
    private TextView oldprice;//原价
    private TextView baozhuang;
    private TextView qipiliang;
    private TextView sanpijia;//散批价
    private LinearLayout businessLayout;//商家布局
    private LinearLayout customerLayout;//个人用户布局
    private GridLayout business;
    private GridLayout customer;
    private WebView webview;
    /**
     * Single-entry list holding only this product's code, rebuilt on each setAlwaysBuy call and
     * reused by the retry paths of both always-buy callbacks.
     */
    List<Map<String, String>> cgList;
    private Button addcar_customer;
    ImageView rightImage;
    /**
     * Product code from the "EXTRA_STRING_ID" extra, or null if the extra is absent; it goes into
     * the detail, cart and always-buy requests and is passed on to the review screen.
     */
    String Gdscode;
    /**
     * Stays null until the first successful detail reply; addCar checks it, and setValue and the
     * pager adapter read from it.
     */
    GoodDetail.GoodDetailResponse goodDetailResponse;
    /**
     * Quantity last computed by addCar, kept as a field so the cart retry callback resends exactly
     * the same amount.
     */
    float num;
    /**
     * Request code for the weighing screen, matched again in onActivityResult.
     */
    public static final int EDIT_NUM_REQUEST = 2;

    String tipAddCar;

    @Override
    public void setView() {
        setContentView(R.layout.activity_good_detail);
        // All three interfaces are created from the adapter that RetrofitUtils returns for this
        // activity.
        iGood = RetrofitUtils.getRestAdapterInstance(this).create(IGood.class);
        iAlwaysBuy = RetrofitUtils.getRestAdapterInstance(this).create(IAlwaysBuy.class);
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(IShoppingcar.class);
        Gdscode = getIntent().getStringExtra("EXTRA_STRING_ID");
        Log.i("Retrofit", "Gdcode:" + Gdscode);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("商品详情");
        rightImage = (ImageView) findViewById(R.id.imagebutton_new);
        rightImage.setImageResource(R.drawable.selector_car_img);
        rightImage.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        layoutCircleImages = (LinearLayout) findViewById(R.id.layout_circle_images);
        businessLayout = (LinearLayout) findViewById(R.id.businessLayout);
        customerLayout = (LinearLayout) findViewById(R.id.customerLayout);
        goodname = (TextView) findViewById(R.id.goodname);
        tiaoma = (TextView) findViewById(R.id.tiaoma);
        chandi = (TextView) findViewById(R.id.chandi);
        business = (GridLayout) findViewById(R.id.business);
        deptstock = (TextView) findViewById(R.id.deptstock);
        baozhuang = (TextView) findViewById(R.id.baozhuang);
        qipiliang = (TextView) findViewById(R.id.qipiliang);
        sanpijia = (TextView) findViewById(R.id.sanpijia);
        customer = (GridLayout) findViewById(R.id.customer);
        xiaoliang = (TextView) findViewById(R.id.xiaoliang);
        sendstock = (TextView) findViewById(R.id.sendstock);
        pingjiashu = (TextView) findViewById(R.id.pingjiashu);
        haopinglv = (TextView) findViewById(R.id.haopinglv);
        price = (TextView) findViewById(R.id.price);
        oldprice = (TextView) findViewById(R.id.oldprice);
        // setFlags replaces the paint's flags with these two, so the original price is drawn
        // struck through and anti-aliased.
        oldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        webview = (WebView) findViewById(R.id.webview);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        //个人用户的数量控件
        adddown1 = (AddDownView) findViewById(R.id.adddown_1);
        //商家件数控件
        adddown2 = (AddDownView2) findViewById(R.id.adddown_2);
        //商家细数控件
        adddown3 = (AddDownView2) findViewById(R.id.adddown_3);
        addcar_customer = (Button) findViewById(R.id.addcar_customer);
        cgButton = (Button) findViewById(R.id.cgButton);
        findViewById(R.id.evalution).setOnClickListener(this);
        cgButton.setOnClickListener(this);
        addcar_customer.setOnClickListener(this);
        addcar_customer.setSelected(true);
    }

    @Override
    public void setData() {
        super.setData();
        // Default individual-user quantity is 1 until setValue or a weighing result changes it.
        adddown1.setNum(1f);
        // The loading dialog is closed in both the success and the failure path of
        // goodDetailCallback.
        LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "",
                null);
        // The request carries the user type, dept code, send code, member code and price level of
        // the current login, so the prices that come back depend on who is signed in.
        iGood.getProductDetails(new GoodDetail.GoodDetailRequest(Gdscode, MyApplication
                        .getInstance().getUserType(), MyApplication.getInstance().getDeptCode(),
                MyApplication.getInstance().getSendcode(), MyApplication.getInstance().getMemcode(),
                MyApplication.getInstance().getPriceLevel()), goodDetailCallback);

    }

    /**
     * Kept as a field so its own retry path can pass the same callback again.
     */
    retrofit.Callback<Response<GoodDetail.GoodDetailResponse>> goodDetailCallback = new retrofit.Callback<Response<GoodDetail.GoodDetailResponse>>() {
        @Override
        public void success(Response<GoodDetail.GoodDetailResponse> goodDetailResult,
                            retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body closes the dialog and leaves the page unfilled.
            if (goodDetailResult == null) {
                return;
            }
            // Both a success flag and a non-null payload are needed; anything else goes to the
            // server message path.
            if (goodDetailResult.flag == Response.SUCCESS && goodDetailResult.data != null) {
                goodDetailResponse = goodDetailResult.data;
                // 设置数值
                setValue();
            } else {
                // When the callback given to showMessage reports success, the identical request is
                // sent again with this same callback, so every confirmed retry can repeat until
                // the data arrives; its failure path does nothing and the page stays empty.
                showMessage(goodDetailResult.flag, goodDetailResult.message, new retrofit.Callback() {
                    @Override
                    public void success(Object o, retrofit.client.Response response) {
                        LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "", null);
                        iGood.getProductDetails(new GoodDetail.GoodDetailRequest(Gdscode, MyApplication
                                        .getInstance().getUserType(), MyApplication.getInstance().getDeptCode(),
                                MyApplication.getInstance().getSendcode(), MyApplication.getInstance().getMemcode(),
                                MyApplication.getInstance().getPriceLevel()), goodDetailCallback);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A network failure only closes the dialog, with no message and no retry.
            LoadingView.closeLoadingDialog();
        }
    };

    /**
     * Must only run after goodDetailResponse is set, since every field read here comes from it.
     */
    private void setValue() {
        initViewPager();// 初始化图片资源
        showstockout = goodDetailResponse.showstockout;
        goodname.setText(goodDetailResponse.Name);
        tiaoma.setText("条码：" + goodDetailResponse.barcode);
        chandi.setText("产地：" + goodDetailResponse.placeoforigin);
        pingjiashu.setText("评价数：" + goodDetailResponse.EvaluationTC);
        // The rate is good reviews × 100 / total reviews, and a total of 0 shows 100% instead of
        // dividing by zero; for example 45 good out of 60 gives keepTwo(75.0) followed by "%".
        haopinglv.setText("好评率："
                + (goodDetailResponse.EvaluationTC == 0 ? "100%" : DigitalUtil.keepTwo((goodDetailResponse.EvaluationGC * 100f) / goodDetailResponse.EvaluationTC) + "%"));
        xiaoliang.setText("销量：" + goodDetailResponse.cumulativesales);
        deptstock.setText("门店库存：" + goodDetailResponse.deptstock);

        // The HTML description is loaded only when it is non-empty, and any exception is printed
        // and swallowed so the rest of the page still fills.
        try {
            if (!TextUtils.isEmpty(goodDetailResponse.describe))
                WebUtil.loadData(webview, TextUtil.dealHtml(goodDetailResponse.describe));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selected state set here is what setAlwaysBuy later reads to choose between adding
        // and removing.
        if (goodDetailResponse.alwaysbuyflag == 1) {
            cgButton.setSelected(true);
            cgButton.setText("取消常购");
        } else {
            cgButton.setSelected(false);
            cgButton.setText("设为常购");
        }
        // 不同的用户看到不同的信息
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {// 商家
            // Business users order whole pieces through adddown2 and loose units through adddown3;
            // the piece count starts at 1 and the loose count at 0.
            businessLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.GONE);

            adddown2.setVisibility(View.VISIBLE);
            adddown2.setName("件数：");
            adddown3.setName("细数：");
            adddown3.setMin(0);
            adddown2.setNum(1);
            adddown3.setNum(0);
            // With a packing of 12 the loose maximum is 11; a packing of 1 or less gives 0, so no
            // loose units can be added. The cast truncates, so a packing of 5.5 allows 4.
            if (goodDetailResponse.packingnumber > 1f) {
                int mm = (int) (goodDetailResponse.packingnumber - 1);//细数，比如包装是5，则细数最多为4，否则就相当于1件了
                adddown3.setMax(mm);
            } else {
                adddown3.setMax(0);
            }

            baozhuang.setText("包装：" + goodDetailResponse.packingnumber);
            qipiliang.setText("起批量：" + goodDetailResponse.gdscodebulk);
            sanpijia.setText("散批价：" + DigitalUtil.keepTwo(goodDetailResponse.oddprice) + "元");
            // The piece price is the unit price times the packing, for example 2.5 × 12 = 30.
            price.setText("件价：￥" + DigitalUtil.keepTwo(goodDetailResponse.preferential * goodDetailResponse.packingnumber));

            // The struck-through price is set only when the original cost is higher than the
            // current one; otherwise oldprice keeps whatever text it already had.
            if (goodDetailResponse.originalcost > goodDetailResponse.preferential)
                oldprice.setText("￥" + DigitalUtil.keepTwo(goodDetailResponse.originalcost * goodDetailResponse.packingnumber));

            business.setVisibility(View.VISIBLE);
            sendstock.setVisibility(View.GONE);
            deptstock.setVisibility(View.GONE);
        } else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {//个人用户
            businessLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.VISIBLE);
            sendstock.setText("配送库存：" + goodDetailResponse.sendstock);
            price.setText("售价：￥" + DigitalUtil.keepTwo(goodDetailResponse.preferential));
            if (goodDetailResponse.originalcost > goodDetailResponse.preferential)
                oldprice.setText("￥" + DigitalUtil.keepTwo(goodDetailResponse.originalcost));
            customer.setVisibility(View.VISIBLE);
            baozhuang.setVisibility(View.GONE);

            // The individual quantity is capped at the store stock, even though this branch shows
            // the delivery stock.
            adddown1.setMax(goodDetailResponse.deptstock);

            // For a weighed item (scaleflag 1) the minimum drops to 0, and a click opens the
            // weighing screen with the current amount and the unit price; the entered weight comes
            // back through onActivityResult. Other items only get setIsTan(true) and no listener
            // here.
            if (goodDetailResponse.scaleflag == 1) {
                adddown1.setMin(0);
                adddown1.setIsTan(false);
                adddown1.setOnMyClickListener(new AddDownView.OnMyClickListener() {
                    @Override
                    public void onMyClick(AddDownView addDownView, float beforenum, float afternum) {
                        //称重商品，跳转到称重页面输入数量
                        startActivityForResult(new Intent(GoodDetailActivity.this, ScatteredWeighActivity.class)
                                        .putExtra("goodsName", goodDetailResponse.Name)
                                        .putExtra("num", beforenum)
                                        .putExtra("uiitPrice", goodDetailResponse.preferential)
                                , EDIT_NUM_REQUEST);
                    }
                });
            } else {
                adddown1.setIsTan(true);
            }
        }
    }

    /**
     * Builds one page view and one dot per image entry; the images themselves are loaded later in
     * instantiateItem. With no images the pager gets no adapter. Exceptions are printed and
     * ignored.
     */
    public void initViewPager() {
        try {
            imagePageViews = new ArrayList<View>();
            if (null != goodDetailResponse && null != goodDetailResponse.images
                    && goodDetailResponse.images.size() > 0) {
                int total = goodDetailResponse.images.size();
                imageCircleViews = new ImageView[total];
                imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
                for (int i = 0; i < total; i++) {
                    // 商品图片的集合
                    ImageView alarmImageView = new ImageView(
                            GoodDetailActivity.this);
                    // 设置显示图片的属性
                    alarmImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imagePageViews.add(alarmImageView);
                    ImageView circleImageView = new ImageView(
                            GoodDetailActivity.this);
                    // 圆点图片集合
                    if (i == 0) {
                        circleImageView
                                .setBackgroundResource(R.drawable.dot_select);
                    } else {
                        circleImageView
                                .setBackgroundResource(R.drawable.dot_default);
                    }
                    // Dots are appended to the layout, so their order follows the image order.
                    imageCircleViews[i] = circleImageView;
                    imageCircleView.addView(imageCircleViews[i]);
                }
                viewPager.setAdapter(new SlideImageAdapter());
                viewPager.setOnPageChangeListener(new ImagePageChangeListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views bound in initView to their actions.
        switch (v.getId()) {
            case R.id.cgButton://常购
                setAlwaysBuy();
                break;
            case R.id.addcar_customer:
                addCar();
                break;
            case R.id.evalution://评价
                startActivity(new Intent(this, MorePingJiaActivity.class).putExtra("EXTRA_STRING_ID", Gdscode));
                break;
            case R.id.imagebutton_new://跳转到购物车
                // Returns to MainActivity with position 1, which the inline comment names the
                // cart, clearing activities above it, and then closes this page.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_POSITION", 1));
                finish();
                break;
        }
    }

    public void addCar() {
        // Nothing is added until the detail has arrived, since the request is built from it.
        if (goodDetailResponse == null)
            return;
        // Business quantity is pieces × packing + loose units, for example 2 × 12 + 3 = 27.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {//商家
            num = adddown2.getNum() * goodDetailResponse.packingnumber + adddown3.getNum();
        } else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {//个人用户
            num = adddown1.getNum();
        }
        Log.i("GoodDetailActivity", "num:" + num);
        // For a user type that matches neither branch, num keeps its earlier value, which is 0 on
        // the first call, so this check rejects it.
        if (num == 0) {
            showToast("数量不能为0");
            return;
        }
        // Both branches send the same request with the unit price, not the piece price, together
        // with the total unit quantity.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {//商家
            LoadingView.showMyLoadingDialog(this, "", null);
            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), Gdscode, num, goodDetailResponse.preferential, goodDetailResponse.inputbarcode), addCarCallback);
        } else if (MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {//个人用户
            LoadingView.showMyLoadingDialog(this, "", null);
            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), Gdscode, num, goodDetailResponse.preferential, goodDetailResponse.inputbarcode), addCarCallback);
        }
    }

    /**
     * On success the cart's SKU count from the reply is stored in MyApplication.carNum; a failure
     * reply with a null message shows nothing.
     */
    retrofit.Callback<Response<AddCar.AddCarResponse>> addCarCallback = new retrofit.Callback<Response<AddCar.AddCarResponse>>() {
        @Override
        public void success(final Response<AddCar.AddCarResponse> addCarResult, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (addCarResult == null)
                return;
            if (addCarResult.flag == Response.SUCCESS && addCarResult.data != null) {
                showToast("添加购物车成功");
                MyApplication.carNum = addCarResult.data.Skucount;
            } else {
                if (addCarResult.message != null)
                    showMessage(addCarResult.flag, addCarResult.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "", null);
                            // The retry resends the stored num and current detail, so it repeats
                            // exactly the request that failed.
                            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), Gdscode, num, goodDetailResponse.preferential, goodDetailResponse.inputbarcode), addCarCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            // Network failures show a toast and are not retried.
            showToast("添加购物车失败");
        }
    };

    /**
     * A selected button means the item is already an always-buy item: removal waits for a
     * confirmation dialog, while adding is sent at once. Both go through addAlwaysBuyProduct, and
     * the type constant picks the action.
     */
    public void setAlwaysBuy() {
        cgList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("gdscode", Gdscode);
        cgList.add(map);
        if (cgButton.isSelected()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(GoodDetailActivity.this);
            builder.setTitle("确定要取消常购商品吗？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "",
                            null);
                    iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE, cgList), removeAlwaysBuyCallback);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else {
            LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "", null);
            iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD, cgList), addAlwaysBuyCallback);
        }
    }

    /**
     * Clears the selected state on success, so the next click adds again; a failure reply offers
     * the same delete request again through showMessage.
     */
    retrofit.Callback<Response<Object>> removeAlwaysBuyCallback = new retrofit.Callback<Response<Object>>() {
        @Override
        public void success(final Response<Object> result, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (result == null) {
                return;
            }
            if (result.flag == Response.SUCCESS) {
                showToast("取消常购品成功");
                cgButton.setSelected(false);
                cgButton.setText("设为常购");
            } else {
                // A fixed failure text is shown here instead of the server's message.
                showMessage(result.flag, "取消常购品失败", new retrofit.Callback() {
                    @Override
                    public void success(Object o, retrofit.client.Response response) {
                        LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "",
                                null);
                        iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE, cgList), removeAlwaysBuyCallback);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showToast("取消常购品失败");
        }
    };

    /**
     * Mirror of removeAlwaysBuyCallback: success selects the button, and a failure reply can
     * resend the add request.
     */
    retrofit.Callback<Response<Object>> addAlwaysBuyCallback = new retrofit.Callback<Response<Object>>() {
        @Override
        public void success(final Response<Object> result, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (result == null) {
                return;
            }
            if (result.flag == Response.SUCCESS) {
                showToast("添加常购品成功");
                cgButton.setSelected(true);
                cgButton.setText("取消常购");
            } else {
                showMessage(result.flag, "添加常购品失败", new retrofit.Callback() {
                    @Override
                    public void success(Object o, retrofit.client.Response response) {
                        LoadingView.showMyLoadingDialog(GoodDetailActivity.this, "",
                                null);
                        iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuy.AddAlwaysBuyRequest(IAlwaysBuy.TYPE_ADD, cgList), addAlwaysBuyCallback);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showToast("添加常购品失败");
        }
    };

    /**
     * 轮播图片的适配器
     */
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The adapter is only set when images exist, so imagePageViews is already filled when
            // this is called.
            return imagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key object is the view itself, as instantiateItem returns the view.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * The view is removed from the pager but kept in the list, so a later instantiateItem
         * reuses it and loads its image again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imagePageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The URL comes from the "image" key of each entry; a null value leaves that page's
            // ImageView blank.
            String banner = goodDetailResponse.images.get(position).get("image");
            ImageView imageView = (ImageView) imagePageViews.get(position);
            if (banner != null) {
                ImageUtils.LoadImage(GoodDetailActivity.this,
                        banner, imageView);
            }
            ((ViewPager) container).addView(imagePageViews.get(position));
            return imagePageViews.get(position);
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is kept across recreation.
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * 轮播图片的圆圈改变的监听器
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // 选中圆圈颜色改变
            if (null != imageCircleViews) {
                for (int i = 0; i < imageCircleViews.length; i++) {
                    if (i == index) {
                        imageCircleViews[i]
                                .setBackgroundResource(R.drawable.dot_select);
                    } else {
                        imageCircleViews[i]
                                .setBackgroundResource(R.drawable.dot_default);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_NUM_REQUEST:
                    float num = data.getFloatExtra("num", 0);
                    adddown1.setNum(num);
                    break;
            }
        }

    }
}
