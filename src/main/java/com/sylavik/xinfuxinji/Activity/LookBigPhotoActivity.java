/*
 * Shows a list of image addresses full screen in a swipeable pager, starting at a given index,
 * with a dot indicator that follows the current page. Callers launch it through actionStart, which
 * packs the index and the list into the intent. onCreate then binds the views, reads those extras,
 * and finally installs the adapter and page listener. This order matters because each step uses
 * fields set by the step before it. Tapping any image closes the screen.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Widget.Xcircleindicator;

import java.util.ArrayList;

public class LookBigPhotoActivity extends AppCompatActivity {
    private static final String POSITION = "position";
    private static final String SELECT_IMAGES = "selectImages";
    private int position;
    private ArrayList<String> selectImages;
    private RelativeLayout toolBar;
    private ViewPager viewpager;
    private Xcircleindicator mXcircleindicator;

    /**
     * The start index and list go under the same keys that initData reads back; the list travels
     * as a Serializable ArrayList.
     */
    public static void actionStart(Context context, int position, ArrayList<String> selectImages) {
        Intent intent = new Intent(context, LookBigPhotoActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(SELECT_IMAGES, selectImages);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_big_photo);
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        toolBar = (RelativeLayout) findViewById(R.id.tool_bar);
        mXcircleindicator = (Xcircleindicator) findViewById(R.id.xcircleindicator);
        // The toolbar from the layout is hidden, so only the images and the indicator show.
        toolBar.setVisibility(View.GONE);

    }

    protected void initData() {
        // Falls back to page 0 when no index was passed.
        position = getIntent().getIntExtra(POSITION, 0);
        selectImages = (ArrayList<String>) getIntent().getSerializableExtra(SELECT_IMAGES);
        // The indicator gets one dot per image and starts at 0; initListener moves it to the real
        // start page once the pager is set up.
        mXcircleindicator.initData(selectImages.size(),0);
    }

    /**
     * 监听
     *
     */
    private void initListener() {

        //设置适配器
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return selectImages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a fresh ImageView that is also the page key, so isViewFromObject
                // compares by identity and destroyItem removes that same object.
                ImageView imageView = new ImageView(getApplicationContext());
                Glide.with(getApplicationContext())
                        .load(selectImages.get(position))
                        .placeholder(R.drawable.app_loading_pic)//图片加载出来前的默认图片
                        .error(R.drawable.app_loading_pic) //出错后显示的图片
                        .into(imageView);

                container.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Jumps to the requested page, e.g. position 2 of 5 images shows the third image; the page
        // listener is added only afterwards, so the indicator is synced by hand here.
        viewpager.setCurrentItem(position);
        mXcircleindicator.setCurrentPage(position);
        //设置监听
        viewpager.addOnPageChangeListener(onMyPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onMyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator dot in step with each swipe.
            mXcircleindicator.setCurrentPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
