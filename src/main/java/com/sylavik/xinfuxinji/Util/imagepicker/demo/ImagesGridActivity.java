/*
 * Shows the device's pictures in a three-column grid and edits the AndroidImagePicker's selection
 * in place as cells are tapped. onCreate sizes the cells, builds the grid and then loads the
 * pictures synchronously through LocalDataSource, whose callback fills mImageList. The adapter and
 * the click handler both read mImageList by position and read the picker's select mode on each
 * use. complete() notifies the picker, sets RESULT_OK and finishes.
 */
package com.sylavik.xinfuxinji.Util.imagepicker.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.imagepicker.AndroidImagePicker;
import com.sylavik.xinfuxinji.Util.imagepicker.GlidePresenter;
import com.sylavik.xinfuxinji.Util.imagepicker.ImagePresenter;
import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageItem;
import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageSet;
import com.sylavik.xinfuxinji.Util.imagepicker.data.LocalDataSource;
import com.sylavik.xinfuxinji.Util.imagepicker.data.OnImagesLoadedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures. In single mode a tap picks that picture and closes the screen; in
 * multi mode taps toggle pictures and 完成 closes it. Closing this way tells the picker's listener
 * and returns RESULT_OK, with the selection left in AndroidImagePicker.getSelectedImages(). Back
 * closes without a result.
 */
public class ImagesGridActivity extends BaseActivity implements View.OnClickListener, OnImagesLoadedListener {

    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    /**
     * Backing list of the grid, refilled by onImagesLoaded; cell positions index straight into it.
     */
    private List<ImageItem> mImageList = new ArrayList<ImageItem>();
    private AndroidImagePicker androidImagePicker;
    private ImagePresenter mPresenter = new GlidePresenter();
    /**
     * Side length in pixels of each square cell; it is also passed to the presenter as the decode
     * size.
     */
    private int mImageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_grid);
        androidImagePicker = AndroidImagePicker.getInstance();
        // Three columns, so each picture is a third of the screen wide.
        mImageWidth = getResources().getDisplayMetrics().widthPixels / 3;
        // initView must run before initData, because the load reports back synchronously and
        // onImagesLoaded uses mAdapter, which initView creates.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, "选择图片");
        // Only multi mode shows 完成, since single mode finishes on the first tap.
        if (androidImagePicker.getSelectMode() == AndroidImagePicker.Select_Mode_Multi) {
            TextView btn_right3 = (TextView) findViewById(R.id.btn_right3);
            btn_right3.setText("完成");
            btn_right3.setVisibility(View.VISIBLE);
            btn_right3.setOnClickListener(this);
        }
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new ImageGridAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches mImageList because the adapter serves that list in order.
                ImageItem item = mImageList.get(position);
                List<ImageItem> selectedImages = androidImagePicker.getSelectedImages();
                if (androidImagePicker.getSelectMode() == AndroidImagePicker.Select_Mode_Single) {
                    // Single mode replaces the whole selection with this one item, so the result
                    // holds exactly one picture, then finishes at once.
                    selectedImages.clear();
                    selectedImages.add(item);
                    complete();
                } else {
                    // contains and remove use ImageItem.equals, which compares paths ignoring
                    // case, so a picture toggles off even when its item is a different object from
                    // the one added.
                    if (selectedImages.contains(item)) {
                        selectedImages.remove(item);
                    } else {
                        selectedImages.add(item);
                    }
                    // Redraws the visible cells so that each check box matches the new selection.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Runs the MediaStore query on the main thread; onImagesLoaded is called before this
        // returns.
        new LocalDataSource(this).provideMediaItems(this);
    }

    @Override
    public void onImagesLoaded(List<ImageSet> imageSets) {
        // The first set holds every picture.
        mImageList.clear();
        // Set 0 is always present, because LocalDataSource adds the all-pictures set before
        // querying, even when no pictures are found.
        mImageList.addAll(imageSets.get(0).imageItems);
        mAdapter.notifyDataSetChanged();
    }

    private void complete() {
        // The picker's listener is notified before setResult and finish, while the selection is
        // already final.
        androidImagePicker.notifyOnImagePickComplete();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right3:
                complete();
                break;
        }
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id, since items have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled cell keeps its ViewHolder in its tag, so each cell looks up its views by
            // id only once.
            if (null == convertView) {
                vh = new ViewHolder();
                // The cell is inflated without a parent, so its root layout params are set here
                // explicitly: full column width and mImageWidth high. For example, a
                // 1080-pixel-wide screen gives 360-pixel cells.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, null);
                // Square cells.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mImageWidth));
                vh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                vh.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ImageItem item = mImageList.get(position);
            // Every bind starts a load for this position's path, so a recycled cell gets the
            // picture of its new position.
            mPresenter.onPresentImage(vh.iv_image, item.path, mImageWidth);
            // The check box only shows the state; taps go to the grid's item click.
            if (androidImagePicker.getSelectMode() == AndroidImagePicker.Select_Mode_Multi) {
                vh.cb_select.setVisibility(View.VISIBLE);
                // The checked state is recomputed on every bind from the picker's selection,
                // because a recycled cell still shows the state of its previous item.
                vh.cb_select.setChecked(androidImagePicker.getSelectedImages().contains(item));
            } else {
                vh.cb_select.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView iv_image;
        CheckBox cb_select;
    }
}
