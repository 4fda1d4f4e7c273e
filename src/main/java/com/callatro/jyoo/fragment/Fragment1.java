/*
 * Home screen fragment. It loads banner slides through ISlide into a ViewPager with one dot per
 * slide, and a background thread advances the pager every three seconds. It shows child fragment B
 * for business users and C for others. It forwards pull-down and pull-up on the scroll view to
 * HotFragment.refresh with a page number it tracks. It also starts searches from the text box and
 * a location request for switching stores. goToMenDian opens store selection, and the returned
 * name is shown in onActivityResult.
 */
package com.callatro.jyoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.SearchResultActivity;
import com.callatro.jyoo.activities.customer.MenDianSelectActivity;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISlide;
import com.callatro.jyoo.networks.data.ListShopHomeSlide;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.views.MyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class Fragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the store selection screen, checked in onActivityResult.
     */
    private static final int MENDIAN = 1;
    TextView name;
    ImageView shopicon;
    EditText edit_search;
    /**
     * 动态展示图片
     */
    private LinearLayout layoutCircleImages;
    private MyPageAdapter myadapter;
    /**
     * 放置图片点的容器
     */
    private ViewGroup imageCircleView = null;
    /**
     * One dot per slide, indexed like the pager pages; null until slides arrive.
     */
    private ImageView[] imageCircleViews = null;
    private MyViewPager noticeViewPager;
    /**
     * Banner pages; cb appends one image view per slide, then hands the list to myadapter.
     */
    private ArrayList<View> listViews = new ArrayList<View>();
    ISlide iSlide;
    public HomeMenuFragment_B fragment_b;
    public HomeMenuFragment_C fragment_c;
    public HotFragment hotFragment;

    TextView qiehuan;
    public PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Page number passed to HotFragment; reset on pull-down, incremented on pull-up.
     */
    public int page = START_PAGE;

    /**
     * On a successful, non-empty reply it builds one page and one dot per slide. It then attaches
     * the adapter and the dot listener. Other flags go to showMessage, whose success callback
     * repeats the same slide request.
     */
    Callback<Response<List<ListShopHomeSlide.SlideInfo>>> cb = new Callback<Response<List<ListShopHomeSlide.SlideInfo>>>() {
        @Override
        public void success(Response<List<ListShopHomeSlide.SlideInfo>> listResponse, retrofit.client.Response response) {
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {

                    List<ListShopHomeSlide.SlideInfo> list = listResponse.data;
                    if (list != null && list.size() > 0) {
                        int size = listResponse.data.size();
                        imageCircleViews = new ImageView[size];
                        imageCircleView =(ViewGroup) findViewById(R.id.layout_circle_images);
                        for (int i = 0; i < list.size(); i++) {
                            ListShopHomeSlide.SlideInfo banner = list.get(i);
                            initListViews(banner.Imageurl);
                            ImageView imageView = new ImageView(getActivity());
                            // The first dot starts selected because the pager starts on page 0.
                            if (i == 0) {
                                imageView.setBackgroundResource(R.drawable.dot_select);
                            } else {
                                imageView.setBackgroundResource(R.drawable.dot_default);
                            }
                            imageCircleViews[i] = imageView;
                            imageCircleView.addView(imageCircleViews[i]);

                        }
                        // setListViews recomputes the cached page count; the pager reads it when
                        // the adapter is set on the next line.
                        myadapter.setListViews(listViews);
                        noticeViewPager.setAdapter(myadapter);
                        noticeViewPager.setOnPageChangeListener(new ImagePageChangeListener());


                    }
                } else {
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            iSlide.listShopHomeSlide(new ListShopHomeSlide.ListShopHomeSlideRequest(0, 10, 0), cb);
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
            // On a network failure only the error is shown; the banner stays without pages.
            showError(error);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment1, container, false);
    }

    /**
     * Pause gate for the banner thread: cleared in onPause, set in onResume.
     */
    boolean flag = true;

    Thread banner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without the inflated view or the host activity, nothing below can find its views or
        // child fragments.
        if (view == null || instance == null) {
            return;
        }
        page = START_PAGE;
        // HotFragment lives in the activity's fragment manager and gets a back reference to this
        // fragment.
        hotFragment = (HotFragment) instance.getSupportFragmentManager().findFragmentById(R.id.hotfragment);
        hotFragment.setFragment1(this);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview2);
        mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setLoadingDrawable(null);
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载");
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");
        mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");
        ColorStateList csl = getActivity().getResources().getColorStateList(R.color.text_color_gray_zise);
        mPullRefreshScrollView.getFooterLayout()
                .setTextColor(csl);
        // Pulling starts disabled here; the listener below still decides what each pull direction
        // does.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads from the first page; pull-up asks HotFragment for the next
                // one.
                page = START_PAGE;
                hotFragment.refresh(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                hotFragment.refresh(page);
            }
        });
        layoutCircleImages = (LinearLayout) findViewById(R.id.layout_circle_images);
        iSlide = RetrofitUtils.getRestAdapterInstance(getActivity()).create(ISlide.class);
        fragment_b = (HomeMenuFragment_B) instance.getSupportFragmentManager().findFragmentById(R.id.fragment_b);
        fragment_c = (HomeMenuFragment_C) instance.getSupportFragmentManager().findFragmentById(R.id.fragment_c);
        qiehuan = (TextView) findViewById(R.id.qiehuan);
        noticeViewPager = (MyViewPager) view.findViewById(R.id.pager);
        edit_search=(EditText)view.findViewById(R.id.edit_search);
        // Created over the still-empty page list, so its count stays 0 until cb sets the loaded
        // pages.
        myadapter = new MyPageAdapter(listViews);
        name = (TextView) view.findViewById(R.id.name);
        shopicon = (ImageView) view.findViewById(R.id.shop_icon);
        qiehuan.setOnClickListener(this);
        view.findViewById(R.id.search_tv).setOnClickListener(this);
        // Business users see fragment B and no switch button; everyone else sees fragment C and
        // the switch button.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {
            instance.getSupportFragmentManager().beginTransaction().hide(fragment_c).show(fragment_b).commit();
            qiehuan.setVisibility(View.GONE);
        } else {
            instance.getSupportFragmentManager().beginTransaction().hide(fragment_b).show(fragment_c).commit();
            qiehuan.setVisibility(View.VISIBLE);
        }
        setShopInfo();

        // Same request arguments as the retry inside cb.
        iSlide.listShopHomeSlide(new ListShopHomeSlide.ListShopHomeSlideRequest(0, 10, 0), cb);
        // Started on every onActivityCreated and ended when the view is destroyed; pausing only
        // skips ticks.
        banner = new Thread(new BannerRun());
        banner.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting breaks the thread's sleep, and BannerRun then returns.
        if (banner != null) banner.interrupt();
    }

    @Override
    public void onPause() {
        super.onPause();
        flag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        flag = true;
        // Clears the search box each time the screen comes back.
        edit_search.setText("");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // Only a successful return from store selection updates the shown store name.
        if (activity.RESULT_OK == resultCode && requestCode == MENDIAN) {
            String temp = data.getStringExtra("name");
            name.setText(temp);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiehuan:
                // Switching is blocked while the cart holds items; otherwise a location request is
                // flagged and started.
                if (MyApplication.carNum > 0) {
                    showToast("请先清理购物车再切换！");
                } else {
                    MyApplication.getInstance().requestLoc = true;
                    MyApplication.getInstance().requestLocType = 2;
                    MyApplication.getInstance().requestLocation();
                }
                break;
            case R.id.search_tv:
                String search=edit_search.getText().toString().trim();
                if(!TextUtils.isEmpty(search)){
                    // Text judged Chinese by TextUtil.isChinese is sent as NAME; anything else is
                    // sent as CODE.
                    if(TextUtil.isChinese(search)) {
                        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("NAME", search));
                    }else{
                        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("CODE", search));
                    }
                }else{
                    showToast("请输入搜索内容");
                }
                break;
        }
    }

    public void goToMenDian() {
        startActivityForResult(new Intent(getActivity(), MenDianSelectActivity.class), MENDIAN);
    }


    private class BannerRun implements Runnable {

        @Override
        public void run() {
            // Loops until interrupted; each pass sleeps 3000 ms, then moves the pager one step.
            while (true) {

                try {

                    Thread.sleep(3000);
                } catch (Exception e) {
                    // Interrupted: the view is gone.
                    return;
                }
                // While paused the loop keeps sleeping but skips the page change.
                if (!flag) continue;

                if (myadapter != null && noticeViewPager != null) {
                    // Index of the last page. With 3 slides it is 2: from page 2 the pager wraps
                    // to 0, otherwise it moves ahead one. With no slides it is -1, so the pager is
                    // just set to 0.
                    int currentCount = myadapter.getCount() - 1;
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (noticeViewPager.getCurrentItem() >= currentCount) {
                            // Pager changes are posted to the UI thread because this loop runs on
                            // its own thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    noticeViewPager.setCurrentItem(0);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noticeViewPager.setCurrentItem(noticeViewPager.getCurrentItem() + 1);

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示商家信息
     */
    private void setShopInfo() {
        // Shows the stored shop name when there is one.
        Login.ShopInfo mShopInfo = MyApplication.getInstance().getUserShop();
        if (mShopInfo != null) {
            if (name != null && mShopInfo.shopname != null) {
                name.setText(mShopInfo.shopname);
            }
        }

    }

    /**
     * Adds one banner page: an inflated image view tagged with its URL and loaded through
     * PicassoUtils. When instance is null nothing is added.
     */
    private void initListViews(String bm) {
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        if (instance != null) {
            ImageView img = (ImageView) LayoutInflater.from(instance).inflate(R.layout.match_imageview, null);
            img.setTag(bm);
            PicassoUtils.load(instance, img, bm);

            listViews.add(img);
        }

    }


    /**
     * Pages are the prepared views themselves; size is cached and only changes through the
     * constructor or setListViews.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<View> listViews;// content
        private int size;// 页数

        public MyPageAdapter(ArrayList<View> listViews) {// 构造函数//初始化viewpager的时候给的一个页面
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 用来设置数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {// 返回数量
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {// 销毁view对象
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {// 返回view对象
            try {
                // Any exception while adding the view is ignored, and the same view is still
                // returned as the page key.
                View v = listViews.get(position % size);
                ((ViewPager) container).addView(v, 0);
            }catch(Exception e){

            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {// 这个方法用来判断instantiateItem(View arg0,
            // int arg1)
            // 这个函数所返回来的Item的key和arg1是否一致
            return arg0 == arg1;
        }


    }

    /**
     * Keeps the dots in step with the pager: on each page change the matching dot is selected and
     * the rest are reset.
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {

            // Page changes before any slides have loaded leave the dots alone.
            if (imageCircleViews == null) return;
            for (int i = 0; i < imageCircleViews.length; i++) {

                if (i == index) {
                    imageCircleViews[i].setBackgroundResource(R.drawable.dot_select);
                } else {
                    imageCircleViews[i].setBackgroundResource(R.drawable.dot_default);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

}
