/*
 * Abstract base for the app's fragments. onCreate stores the host activity as mContext, and
 * onCreateView builds the root view once through the subclass's initView and initData, then hands
 * back that same view on later calls. The helpers act on the stored view or context, so setOnClick
 * and setText need initView to have set view first.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxFragment;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ProgressUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.util.Map;

public abstract class BaseFragment extends RxFragment{

	public abstract View initView(LayoutInflater inflater, ViewGroup container);
	public abstract void initData(Bundle savedInstanceState);
	public abstract void refresh(Bundle args);
	public abstract void clickMenu();
	protected View view;
	protected HttpManager mHttpManager;
	public Context mContext;
	protected Intent mIntent;
	protected Map<String, String> requestParam;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is null until onCreate runs. initView and initData run later, from
		// onCreateView, so they can already use it.
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view outlives view recreation, for example when the fragment goes to the back
		// stack. initView and initData therefore run only once per fragment instance, and a saved
		// state arriving later is never passed to initData.
		if (view == null) {
			view = initView(inflater, container);
			initData(savedInstanceState);
		}
		// A View can have only one parent, and adding one that is still attached throws. So the
		// kept view is detached from its previous container before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Hides the root view whenever the menu is marked invisible, and shows it again when
		// visible. Before onCreateView there is no view, so only the superclass call runs.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
		super.setMenuVisibility(menuVisible);
	}

	/**
	 * By default the back press is not consumed, and false is returned. A subclass returns true to
	 * keep the press for itself.
	 */
	public boolean onBackPressed() {
		return false;
	}

	// 设置点击事件
	protected void setOnClick(int id, View.OnClickListener listener) {
		view.findViewById(id).setOnClickListener(listener);
	}

	// 设置TextView
	protected void setText(int textViewId, String str) {
		TextView tv = (TextView) view.findViewById(textViewId);
		tv.setText(str);
	}

	public void showProgress(){
		ProgressUtil.getInstance(mContext).sendHandlerMessage(ProgressUtil.SHOW, null);
	}

	public void hideProgress(){
		ProgressUtil.getInstance().sendHandlerMessage(ProgressUtil.HIDE, null);
	}

	public boolean isLogin(){
		// The login check is only whether the stored "userId" preference is empty. If it is empty,
		// a toast is shown, the login screen opens and false is returned.
		if (TextUtils.isEmpty(PreferenceUtil.readStr(MyApplication.getIns(), "userId"))){
			ToastShow.sendHandlerMessage(0,"请先登录");
			mIntent = new Intent(mContext,LoginAndRegistActivity.class);
			startActivity(mIntent);
			return false;
		}else {
			return true;
		}
	}

	public void hideKeyboard(){
		((InputMethodManager)mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
}
