/*
 * An ImageView that loads a String or File source through Glide with center-crop and cross-fade,
 * optionally adding a GlideRoundTransform. The setImageUrl overloads only record isRound and
 * placeholder in fields and then call showImage, which reads them. The fields persist across
 * calls, so an overload that omits isRound reuses the last value set.
 */
package com.sylavik.xinfuxinji.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.R;

import java.io.File;

public class MyImageView extends ImageView {
	private Context mContext;
	private boolean isRound;
	/**
	 * Placeholder resource. Every overload without a placeholder argument resets it to
	 * icon_loading, except setImageUrl(String), which keeps the last value.
	 */
	private int placeholder = R.drawable.icon_loading;
	
	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Glide is given the application context, so requests follow the application lifecycle
		// rather than the hosting screen's.
		mContext = context.getApplicationContext();
	}
	
	public void setImageUrl(String url) {
		showImage(url);
	}
	
	/**
	 * Example: setImageUrl(url, true) followed by setImageUrl(url) still rounds the second image,
	 * since isRound stays true.
	 */
	public void setImageUrl(String url,boolean isRound) {
		this.isRound = isRound;
		placeholder = R.drawable.icon_loading;
		showImage(url);
	}
	
	public void setImageUrl(File url,boolean isRound) {
		this.isRound = isRound;
		placeholder = R.drawable.icon_loading;
		showImage(url);
	}
	
	public void setImageUrl(File url) {
		placeholder = R.drawable.icon_loading;
		showImage(url);
	}
	
	public void setImageUrl(String url,boolean isRound,int placeholder) {
		this.isRound = isRound;
		this.placeholder = placeholder;
		showImage(url);
	}
	
	public void setImageUrl(String url,int placeholder) {
		this.placeholder = placeholder;
		showImage(url);
	}
	
	protected void showImage(String url){
		// On a thread not named main, the call returns without loading anything.
		if (isMainThread()) {
			if (isRound) {
				com.bumptech.glide.Glide.with(mContext).load(url).centerCrop().placeholder(placeholder)
							.crossFade().transform(new GlideRoundTransform(mContext)).into(this);
			}else{
				com.bumptech.glide.Glide.with(mContext).load(url).centerCrop().placeholder(placeholder).crossFade().into(this);
			}
		}
	}
	
	protected void showImage(File url){
		if (isMainThread()) {
			if (isRound) {
				com.bumptech.glide.Glide.with(mContext).load(url).centerCrop().placeholder(placeholder)
							.crossFade().transform(new GlideRoundTransform(mContext)).into(this);
			}else{
				// This branch sets no placeholder, unlike the other three Glide chains.
				com.bumptech.glide.Glide.with(mContext).load(url).centerCrop().crossFade().into(this);
			}
		}
	}
	
	/**
	 * Checks by thread name alone; Android names its UI thread main.
	 */
	private boolean isMainThread(){
		if (Thread.currentThread().getName().equals("main")) {
			return true;
		}else{
			return false;
		}
	}
	
}
