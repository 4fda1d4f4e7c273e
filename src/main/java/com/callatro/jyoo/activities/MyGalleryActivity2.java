/*
 * Shows a swipeable, full-screen pager of images whose paths arrive in the "image" intent extra,
 * opening at the "position" extra. setData creates one ImageView per path up front, and tapping
 * any of them closes the activity. The adapter hands those same views to the ViewPager, attaching
 * them in instantiateItem and detaching them in destroyItem. The "type" extra chooses how each
 * page loads: 0 loads the path string directly, and any other value loads it as a File only when
 * that file exists.
 */
package com.callatro.jyoo.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryActivity2 extends BaseActivity {

    private List<ImageView> viewList;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<String> pathList;
    private int position = 0;
    /**
     * 0 loads each path string as given; any other value treats each path as a local file.
     */
    private int type = 0;

    @Override
    public void initView() {
        // viewPager must be set here before setData attaches the adapter.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void setData() {
        viewList = new ArrayList<ImageView>();
        pathList = new ArrayList<String>();
        // If reading the extras throws, the trace is printed and any views built so far stay, so
        // the pager may show no pages.
        try {
            if (getIntent().getExtras() != null) {
                if (getIntent().getStringArrayListExtra("image") != null) {
                    pathList = getIntent().getStringArrayListExtra("image");
                    if (pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            ImageView image = new ImageView(this);
                            // The background is fully transparent, unlike the opaque black used by
                            // MyGalleryActivity.
                            image.setBackgroundColor(0x00000000);
                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            viewList.add(image);
                        }
                    }
                }
                position = getIntent().getIntExtra("position", 0);
                type = getIntent().getIntExtra("type", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page's key object is its ImageView itself, so an identity check is enough.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The view is only detached; it stays in viewList and is reattached when the page
                // comes back into range.
                container.removeView(viewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // The default result marks every page as unchanged, so the pager never re-creates
                // pages on notifyDataSetChanged.
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = viewList.get(position);
                // The size check guards against pathList having fewer entries than viewList; the
                // view is still added, just left empty.
                if (pathList != null && pathList.size() > position) {
                    if(MyGalleryActivity2.this.type==0){

                        ImageUtils.LoadImage(MyGalleryActivity2.this, pathList.get(position), image);
                    }else {
                        File file = new File(pathList.get(position));
                        if (file.exists()) {
                            ImageUtils.LoadImage(MyGalleryActivity2.this, file, image);
                        }
                    }
                }
                container.addView(image);
                return image;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // The starting page comes from the "position" extra, which defaults to 0.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_gallery2);
    }
}
