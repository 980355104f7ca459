/*
 * Shows a list of shops with image, name, address, distance, rating, popularity and sales. Tapping
 * a row opens ShopHolderActivity with the shop's id. Tapping the address icon stores the shop's
 * coordinates in mLatitude and mLongitude and then calls startNavi. startNavi routes from the
 * position saved in preferences to those coordinates with BaiduMapNavigation. When that throws
 * BaiduMapAppNotSupportNaviException, showDialog offers to install the map app.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.ShopHolderActivity;
import com.sylavik.xinfuxinji.Bean.ShopListBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表
 */
public class ShopListAdapter extends BaseAdapter {

    /**
     * This initial list is replaced by the constructor's argument, which is kept by reference.
     */
    private List<ShopListBean> list=new ArrayList<ShopListBean>();
    private Context context;
    private LayoutInflater inflater;
	/**
	 * Shop coordinates for the pending navigation, written by the address click just before
	 * startNavi reads them.
	 */
	private String mLatitude;
	private String mLongitude;

    public ShopListAdapter(Context context, List<ShopListBean> list){
        this.list=list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder vh;
        // A row is inflated only when no recycled view is passed in; otherwise the holder from the
        // tag is reused.
        if(view==null){
            vh=new ViewHolder();
            view=inflater.inflate(R.layout.item_shoplist,null);
            vh.mTvShopname=(TextView)view.findViewById(R.id.tv_shopname);
            vh.mTvShopadress=(TextView)view.findViewById(R.id.tv_shopadress);
            vh.mIvShop=(ImageView)view.findViewById(R.id.iv_shop);
            vh.mTvDistans=(TextView)view.findViewById(R.id.tv_distans);
            vh.mRatingbar=(AppCompatRatingBar)view.findViewById(R.id.ratingbar);
            vh.mTvComment=(TextView)view.findViewById(R.id.tv_comment);
            vh.mTvViews=(TextView)view.findViewById(R.id.tv_views);
            vh.mTvSales=(TextView)view.findViewById(R.id.tv_sales);
			vh.bt_address=(ImageView)view.findViewById(R.id.bt_address);
			vh.ll_shop=(LinearLayout)view.findViewById(R.id.ll_shop);
            view.setTag(vh);
        }else{
            vh=(ViewHolder)view.getTag();
        }

        final ShopListBean entity=list.get(position);

        //显示图片
        Glide.with(context)
                .load(entity.listPhoto)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.mIvShop);
        vh.mTvShopname.setText(entity.agencyName);
        vh.mTvShopadress.setText(entity.address);
        vh.mTvDistans.setText(entity.distance);
		// rate must hold whole-number text: "4" gives four stars, while text such as "4.5" makes
		// Integer.parseInt throw NumberFormatException.
		vh.mRatingbar.setRating(Integer.parseInt(entity.rate));
		vh.mTvComment.setText(entity.rate);
        vh.mTvViews.setText(entity.popularity);
        vh.mTvSales.setText(entity.sales);
        vh.ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Intent intent=new Intent(context, ShopHolderActivity.class);
				// The shop is passed to the detail screen under the extra key "id".
				intent.putExtra("id",entity.id);
				context.startActivity(intent);
            }
        });

		vh.bt_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Navigation needs both of the shop's coordinates and the own position saved in
				// preferences. Otherwise a toast reports that no location is available.
				if (!TextUtils.isEmpty(entity.latitude)&&!TextUtils.isEmpty(entity.longitude)
						&&!TextUtils.isEmpty(PreferenceUtil.readStr(context, "latitude"))
						&&!TextUtils.isEmpty(PreferenceUtil.readStr(context, "longitude"))){

					// The coordinates must be stored before startNavi, because startNavi reads the
					// fields rather than taking arguments.
					mLatitude=entity.latitude;
					mLongitude=entity.longitude;
					startNavi();
				}else {

					// Shown when either the shop's or the saved coordinate is missing or empty.
					ToastShow.getInstance(context).show("抱歉，没有坐标不能定位");
				}

			}
		});

        return view;
    }

	/**
	 * Needs mLatitude and mLongitude set first, as the address click does; both points are parsed
	 * with Double.parseDouble, so non-numeric text throws NumberFormatException.
	 */
	public void startNavi() {
		// The start point comes from the saved "latitude" and "longitude" preferences; the click
		// checks that both points are there.
		LatLng pt1 = new LatLng(Double.parseDouble(PreferenceUtil.readStr(context, "latitude")),Double.parseDouble(PreferenceUtil.readStr(context, "longitude")));
		// The end point is the shop whose address icon was tapped last.
		LatLng pt2 = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
		NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2)
				.startName("所在位置").endName("目的地");
		// Only BaiduMapAppNotSupportNaviException is caught; it prints the stack trace and opens
		// the install prompt.
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, context);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();
		}
	}

	/**
	 * Confirming dismisses the dialog and calls OpenClientUtil.getLatestBaiduMapApp; cancelling
	 * only dismisses it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(context);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView mTvShopname;
        TextView mTvShopadress;
        ImageView mIvShop;
        TextView mTvDistans;
        RatingBar mRatingbar;
        TextView mTvComment;
        TextView mTvViews;
        TextView mTvSales;
        LinearLayout ll_shop;
		ImageView bt_address;
    }
}
