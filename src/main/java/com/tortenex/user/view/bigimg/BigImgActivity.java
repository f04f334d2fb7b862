/*
 * Shows the images from the launching Intent in a swipeable ViewPager, with a counter that follows
 * the page. initData reads the URL list and the close flag, installs ImageAdapter and updates the
 * counter from onPageSelected. showIndex(0) draws the counter for the first page, since no page
 * change fires at start. ImageAdapter builds a new ImageView for each page and removes it when the
 * pager drops that page.
 */
package com.tortenex.user.view.bigimg;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.user.R;

import java.util.ArrayList;

/**
 * The pictures of "imgUrl_list", full screen, one a page with "n/m" below. With "is_click" a tap
 * on a picture closes the screen.
 */
@Route(path = "/user/bigimg")
public class BigImgActivity extends BaseActivity {
    private ArrayList<String> urls;
    private boolean clickToClose;
    private TextView indexText;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_big_img;
    }

    @Override
    public void initData() {
        urls = getIntent().getStringArrayListExtra("imgUrl_list");
        // A missing extra becomes an empty list, so urls is non-null from here on for the adapter
        // and the counter.
        if (urls == null) urls = new ArrayList<>();
        clickToClose = getIntent().getBooleanExtra("is_click", false);
        indexText = findViewById(R.id.tv_index);
        ViewPager pager = findViewById(R.id.vp_img);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showIndex(0);
    }

    private void showIndex(int position) {
        // Turns the zero-based page into one-based: page 2 with 5 urls shows 3/5.
        indexText.setText((position + 1) + "/" + urls.size());
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object is the ImageView itself, because instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(BigImgActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImgUtil.INSTANCE.loadImage(BigImgActivity.this, urls.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickToClose) finish();
                }
            });
            // Added at full size in both directions, and FIT_CENTER keeps the whole picture inside
            // it.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem added for that page.
            container.removeView((View) object);
        }
    }
}
