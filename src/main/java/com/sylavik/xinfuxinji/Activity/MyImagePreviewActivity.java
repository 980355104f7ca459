/*
 * Previews a comma-separated list of image addresses in a zoomable pager, starting at the index
 * passed in. onCreate reads the extras, sets the title bar and back button, and configures the
 * custom ViewPager with a black gap between pages. refreshView then installs a new adapter and
 * jumps to the start page. The adapter inflates one item layout per page and loads its image with
 * Glide into an ImageViewTouch. It also keeps live pages in a map from position to view so they
 * can be released when paged out.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Adapter.PagerAdapter;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.View.ImageViewTouch;
import com.sylavik.xinfuxinji.View.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class MyImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    // control
    private ViewPager mViewPager;

    // position data
    private String[] mImageList;
    private int mPosition;
    Handler handler = new Handler();

    private ScaleGestureDetector mScaleGestureDetector;
    private ImagePagerAdapter mPagerAdapter;
    private GestureDetector mGestureDetector;
    private Context context;

    private boolean mOnScale = false;
    /**
     * Set while the pager is being dragged or scrolled, and cleared when the scroll state changes
     * to settling or idle.
     */
    private boolean mOnPagerScroll = false;
    // state flags
    private boolean mPaused;
    /**
     * Tracks whether the controls are meant to be visible; showControls and hideControls flip it.
     */
    private boolean mControlsShow = false;

    private final static int PAGER_MARGIN_DP = 40;
    private final static int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_image_preview);
        mPosition = getIntent().getIntExtra("position", 0);
        // E.g. "a.jpg,b.jpg,c.jpg" gives three pages, and position picks which one shows first.
        mImageList = getIntent().getStringExtra("img").split(",");
        intiView();
        // refreshView replaces the adapter set in initPictureShow with a new one and moves without
        // smooth scrolling, so the start page appears directly.
        refreshView(mPosition);
    }

    private void intiView() {
        // set onclick
        setOnClick(R.id.btn_left, this);
        // set title
        setText(R.id.tv_title, "浏览大图");
        initPictureShow();
        // initPictureShow ends by hiding the controls, so this call leaves mControlsShow true.
        showControls();
    }

    public void refreshView(int index) {
        mPagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(index, false);
    }

    public void initPictureShow() {
        mViewPager = (com.sylavik.xinfuxinji.View.ViewPager) findViewById(R.id.viewPager);
        float scale = this.getResources().getDisplayMetrics().density;
        // Converts the 40 dp gap to pixels with rounding: at density 2.0 that is 80.5, cut to 80;
        // at 1.5 it is 60.5, cut to 60.
        int pixels = (int) (PAGER_MARGIN_DP * scale + 0.5f);
        mViewPager.setPageMargin(pixels);
        mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
        mPagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        hideControls();
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position, int prePosition) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            mOnPagerScroll = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only dragging marks a scroll in progress here; both settling and any other state
            // clear the flag.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    mOnPagerScroll = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    mOnPagerScroll = false;
                    break;
                default:
                    mOnPagerScroll = false;
                    break;
            }
        }
    };

    private void showControls() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        mControlsShow = true;
    }

    private void hideControls() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setFillAfter(true);
        anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        mControlsShow = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    private class ImagePagerAdapter extends PagerAdapter {
        public Map<Integer, ImageViewTouch> views = new HashMap();

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of failing.
            return mImageList == null ? 0 : mImageList.length;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Inflated without a parent; the view is attached by addView further down.
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_image_show, null);
            ImageViewTouch mImageViewTouch = (ImageViewTouch) convertView
                    .findViewById(R.id.imageViewTouch);
            LinearLayout layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            // The item layout's comment area is hidden because this preview shows images only.
            layout_comment.setVisibility(View.GONE);
            mImageViewTouch.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            mImageViewTouch
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide.with(context)
                    .load(mImageList[position])
                    .fitCenter()
                    .into(mImageViewTouch);
            ((ViewPager) container).addView(convertView);
            // Remembers the page's image view under its position; destroyItem removes that entry.
            views.put(position, mImageViewTouch);
            return convertView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ImageViewTouch mImageViewTouch = (ImageViewTouch) ((View) object)
                    .findViewById(R.id.imageViewTouch);
            // Releases the displayed bitmap and clears the view before the page is detached and
            // dropped from the map.
            mImageViewTouch.mBitmapDisplayed.recycle();
            mImageViewTouch.clear();
            ((ViewPager) container).removeView((View) object);
            views.remove(position);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no page state, so nothing is restored when the pager is
            // recreated.
            return null;
        }

        @Override
        public void restoreState(Parcelable object, ClassLoader classLoader) {
        }
    }
}
