/*
 * Shows the user's card number and balance, a slide banner with dot indicators, and a form whose
 * submit sends a card number, a money type and an amount to RechargeToPayActivity. setData creates
 * the slide and card proxies, asks for the slides and, behind a loading dialog, for the card info.
 * Each callback fills its own part of the screen. When the server flag is not SUCCESS, it shows
 * the message and repeats the same request once the user confirms. The slide callback builds one
 * image page and one dot per slide, then hands the shared listViews list to the pager adapter;
 * ImagePageChangeListener keeps the dots in step with the visible page. The checkbox and
 * radio-group listeners set isOtherCard and moneyType, which onClick reads to choose the card
 * number and the extra key that carries the amount.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.api.ISlide;
import com.callatro.jyoo.networks.data.GetCardInfo.GetCardInfoRequest;
import com.callatro.jyoo.networks.data.GetCardInfo.GetCardInfoResponse;
import com.callatro.jyoo.networks.data.ListShopHomeSlide.ListShopHomeSlideRequest;
import com.callatro.jyoo.networks.data.ListShopHomeSlide.SlideInfo;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.LoadingView;
import com.callatro.jyoo.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CardRechargeActivity extends BaseActivity implements View.OnClickListener {
    private MyPageAdapter myadapter;
    private LinearLayout layoutCircleImages;
    /**
     * Container the dots are added to; the slide callback looks it up by the same id as
     * layoutCircleImages.
     */
    private ViewGroup imageCircleView = null;
    /**
     * One dot per slide, indexed by page position, so onPageSelected can highlight the dot at the
     * selected index and reset the rest.
     */
    private ImageView[] imageCircleViews = null;
    private MyViewPager noticeViewPager;
    ISlide iSlide;

    public TextView cardNumText;
    public TextView balanceText;
    public EditText amountEdit;
    public EditText czCardEdit;
    public EditText czCardEdit2;
    public TextView payButton;
    public CheckBox otherCheck;
    public ICard iCard;
    public RadioGroup typeRadioGroup;
    public LinearLayout otherCardLayout;

    private String moneyType;//add款,pay消费
    private float payMoney;
    private float presentMoney;
    /**
     * Mirrors the checkbox; onClick uses it to choose between the typed card number and the member
     * code from MyApplication.
     */
    private boolean isOtherCard = false;
    /**
     * Set from the card-info response when card_no is non-empty, then overwritten in onClick
     * before it is put in the intent.
     */
    private String cardNum;


    @Override
    public void setView() {
        setContentView(R.layout.activity_card_recharge);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("在线充值");
        layoutCircleImages = (LinearLayout) findViewById(R.id.layout_circle_images);
        noticeViewPager = (MyViewPager) findViewById(R.id.pager);
        cardNumText = (TextView) findViewById(R.id.cardNumText);
        balanceText = (TextView) findViewById(R.id.balanceText);
        payButton = (TextView) findViewById(R.id.payButton);
        otherCheck = (CheckBox) findViewById(R.id.otherCheck);
        czCardEdit = (EditText) findViewById(R.id.czCardEdit);
        czCardEdit2 = (EditText) findViewById(R.id.czCardEdit2);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        typeRadioGroup = (RadioGroup) findViewById(R.id.typeRadioGroup);
        otherCardLayout = (LinearLayout) findViewById(R.id.otherCardLayout);
        payButton.setOnClickListener(this);
        //是否是其他卡
        otherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // The two card-number fields are shown only while checked, which is also the only
                // case in which onClick reads them.
                if (isCheck) {
                    isOtherCard = true;
                    otherCardLayout.setVisibility(View.VISIBLE);
                } else {
                    isOtherCard = false;
                    otherCardLayout.setVisibility(View.GONE);
                }
            }
        });
        //款类型
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; any other id leaves moneyType as it
                // was.
                if (i == R.id.radioButton1) {
                    //充值
                    moneyType = "add";
                } else if (i == R.id.radioButton2) {
                    //支付
                    moneyType = "pay";
                }
            }
        });
        // Default so that moneyType.equals in onClick never runs on null before the user touches
        // the radio group.
        moneyType = "add";
    }

    ///////////////////////Slide Callback///////////////////////////////

    Callback<Response<List<SlideInfo>>> slideCallback = new Callback<Response<List<SlideInfo>>>() {
        @Override
        public void success(Response<List<SlideInfo>> listResponse, retrofit.client.Response response) {

            if (listResponse != null) {
                // The banner is built only for a SUCCESS flag with data; an empty list leaves the
                // pager without an adapter and adds no dots.
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {

                    List<SlideInfo> mList = listResponse.data;
                    if (mList != null && mList.size() > 0) {
                        int length = listResponse.data.size();
                        // The array length equals the slide count, so dot i and page i refer to
                        // the same slide.
                        imageCircleViews = new ImageView[length];
                        imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);

                        for (int i = 0; i < mList.size(); i++) {
                            SlideInfo item = mList.get(i);
                            // initListViews appends the page to listViews, the same list later
                            // given to the adapter, so pages and dots are created in one pass and
                            // in the same order.
                            initListViews(item.Imageurl);
                            ImageView imageView = new ImageView(CardRechargeActivity.this);
                            // The first dot starts selected to match page 0, which the pager shows
                            // before any page change is reported.
                            if (i == 0) {
                                imageView.setBackgroundResource(R.drawable.dot_select);
                            } else {
                                imageView.setBackgroundResource(R.drawable.dot_default);
                            }
                            imageCircleViews[i] = imageView;
                            imageCircleView.addView(imageCircleViews[i]);
                        }
                        // setListViews recomputes the adapter's cached size, which getCount
                        // returns. Setting the adapter afterwards makes the pager read the new
                        // count, for example 3 pages for 3 slides.
                        myadapter.setListViews(listViews);
                        noticeViewPager.setAdapter(myadapter);
                        noticeViewPager.setOnPageChangeListener(new ImagePageChangeListener());
                    }
                } else {
                    // Confirming the message requests the card page's slides again, as in setData.
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            iSlide.listShopHomeSlide(new ListShopHomeSlideRequest(0, 10, 1), slideCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            showError(error);
        }
    };

    @Override
    public void setData() {
        super.setData();
        // Both proxies are created here; the retry callbacks reuse iSlide and iCard.
        iSlide = RetrofitUtils.getRestAdapterInstance(this).create(ISlide.class);
        iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);

        // listViews is still empty at this point, so the adapter starts with size 0 until the
        // slide callback calls setListViews.
        myadapter = new MyPageAdapter(listViews);

        iSlide.listShopHomeSlide(new ListShopHomeSlideRequest(0, 10, 1), slideCallback);
        // Only the card-info request runs under the loading dialog. cardInfoCallback closes it on
        // success and on failure; slideCallback never touches it.
        LoadingView.showMyLoadingDialog(CardRechargeActivity.this, "", null);
        iCard.getMyCardInfo(new GetCardInfoRequest(), cardInfoCallback);
    }

    ///////////////////////////Card Info Callback////////////////////

    Callback<Response<GetCardInfoResponse>> cardInfoCallback = new Callback<Response<GetCardInfoResponse>>() {
        @Override
        public void success(Response<GetCardInfoResponse> getCardInfoResponseResponse, retrofit.client.Response response) {
            // Closed before the flag is checked, so the dialog goes away whatever the server
            // answered.
            LoadingView.closeLoadingDialog();
            if (getCardInfoResponseResponse != null) {
                if (getCardInfoResponseResponse.flag == Response.SUCCESS && getCardInfoResponseResponse.data != null) {
                    try {
                        String cardNum = getCardInfoResponseResponse.data.card_no;
                        float balanceFloat = getCardInfoResponseResponse.data.money;

                        if (!TextUtils.isEmpty(cardNum)) {
                            // The local cardNum shadows the field, so the qualified name is needed
                            // to store it. An empty card_no leaves both the field and the text
                            // unchanged.
                            CardRechargeActivity.this.cardNum = cardNum;
                            cardNumText.setText(cardNum);
                        }

                        // The cast truncates the fraction, so a whole balance is shown without
                        // decimals. For example, 120.0f gives 120 with a difference of 0 and the
                        // text "120", while 120.5f leaves 0.5 and shows "120.5".
                        int balance_int = (int) balanceFloat;

                        if (balanceFloat - balance_int == 0) {
                            balanceText.setText(String.valueOf(balance_int));
                        } else {
                            balanceText.setText(String.valueOf(balanceFloat));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Confirming the message requests the card info again, this time without
                    // reopening the loading dialog.
                    showMessage(getCardInfoResponseResponse.flag, getCardInfoResponseResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            iCard.getMyCardInfo(new GetCardInfoRequest(), cardInfoCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request only closes the dialog and shows no error, whereas slide failures
            // go through showError.
            LoadingView.closeLoadingDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payButton:
                try {

                    if (isOtherCard) {
                        //其他卡
                        if (TextUtils.isEmpty(czCardEdit.getText().toString())) {
                            showToast("请输入卡号");
                            // Each break inside the try leaves the switch right after the toast,
                            // so a failed check starts no activity.
                            break;
                        }
                        // The two entries must match exactly; no trimming or case folding is
                        // applied before comparing them.
                        if (!czCardEdit.getText().toString().equals(czCardEdit2.getText().toString())) {
                            showToast("两次卡号不一致");
                            break;
                        }
                        cardNum = czCardEdit.getText().toString();

                    } else {
                        //自己卡
                        cardNum = MyApplication.getInstance().getMemcode();
                    }

                    // The amount is checked only for emptiness. Text that Float.valueOf cannot
                    // parse throws NumberFormatException, which the catch below only logs, so the
                    // tap has no visible effect.
                    if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                        showToast("请输入金额");
                        break;
                    }
                    // For example, "50" becomes 50.0f and "12.5" becomes 12.5f.
                    float payAmount = Float.valueOf(amountEdit.getText().toString());
                    // The amount is sent under "presentMoney" for "add" and under "payMoney"
                    // otherwise, so the receiver finds it under a key that depends on moneyType.
                    // Both branches close this screen after starting the next one.
                    if (moneyType.equals("add")) {
                        //充值
                        Intent i = new Intent(this, RechargeToPayActivity.class)
                                .putExtra("cardNum", cardNum)
                                .putExtra("moneyType", moneyType)
                                .putExtra("presentMoney", payAmount);
                        startActivity(i);
                        finish();
                    } else {
                        //消费
                        Intent i = new Intent(this, RechargeToPayActivity.class)
                                .putExtra("cardNum", cardNum)
                                .putExtra("moneyType", moneyType)
                                .putExtra("payMoney", payAmount);
                        startActivity(i);
                        finish();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Inflates one image page for a URL, tags it with that URL and starts the image load through
     * PicassoUtils. The null check recreates the list only if it has been cleared to null.
     */
    private void initListViews(String bm) {
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }

        ImageView img = (ImageView) LayoutInflater.from(this).inflate(R.layout.match_imageview, null);
        img.setTag(bm);
        PicassoUtils.load(this, img, bm);
        listViews.add(img);
    }

    /**
     * Shared between initListViews, which appends to it, and the adapter, which receives this same
     * reference through setListViews.
     */
    private ArrayList<View> listViews = new ArrayList<View>();

    /**
     * Pager adapter over a list of prebuilt views. Its size is cached when the list is set, so
     * views appended later are not counted until setListViews runs again.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on a data
            // refresh and recreate it.
            return POSITION_NONE;
        }

        /**
         * Positions are reduced modulo size. Because getCount returns size, positions stay below
         * it and map to themselves; for example, position 2 of 3 gives index 2.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(listViews.get(arg1 % size));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {

            // The view is inserted at index 0 of the pager. Any exception while adding it is
            // ignored, and the same list view is still returned as the page key.
            try {
                View view = listViews.get(arg1 % size);
                ((ViewPager) arg0).addView(view, 0);
            } catch (Exception e) {
            }
            return listViews.get(arg1 % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the view itself, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }
    }


    /**
     * Only page selection is handled: every dot is repainted, and only the one at the new page
     * index is selected.
     */
    private class ImagePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Null until the slide callback has built the dots.
            if (imageCircleViews != null) {
                for (int i = 0; i < imageCircleViews.length; i++) {
                    if (i == arg0) {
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
}
