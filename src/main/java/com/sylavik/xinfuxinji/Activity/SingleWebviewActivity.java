package com.sylavik.xinfuxinji.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.LogUtil;

import java.util.List;

import okhttp3.Cookie;

public class SingleWebviewActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = SingleWebviewActivity.class.getSimpleName();
    private WebView webview;
    private String mUrl;
    /**
     * Records which address was actually loaded; here it is used only for the log line.
     */
    private String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_webview);
        mIntent = getIntent();
        mUrl = mIntent.getStringExtra("url");
        // The dialog goes up before initView starts loading; onProgressChanged hides it.
        showProgress();
        initView();


        // The result is set as soon as the screen opens, so the caller gets RESULT_OK however the
        // user leaves the page.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // While the WebView has history, back returns to the previous page; only at the first page
        // does it fall through to normal back handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("youku://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // All other URLs load in this same WebView, and returning true keeps the system
                // from offering them to other apps.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails validation instead
                // of proceeding.
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {

                    hideProgress();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header shows the title the page reports and is updated each time a new one
                // arrives.
                setText(R.id.tv_title, title);
                super.onReceivedTitle(view, title);
            }

            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The page gets the position only if the user allows it, and only for this time.
                new AlertDialog.Builder(SingleWebviewActivity.this)
                        .setMessage(origin + " 请求获取您的位置")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js可用
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // Cookies are copied in before loadUrl so that the first request already carries them.
        syncCookies();
        if (!TextUtils.isEmpty(mUrl)) {
            webview.loadUrl(mUrl);
            baseUrl = mUrl;
        } else {
            webview.loadUrl("https://shop.example/app/user/user_protocol.do");
            baseUrl = "https://shop.example/app/user/user_protocol.do";
        }
        LogUtil.e("url", baseUrl);
    }


    @Override
    protected void initData() {

    }

    private void syncCookies() {

        CookieManager cookieManager = CookieManager.getInstance();

        // Below API 21, CookieSyncManager is created here so that the sync call further down has
        // an instance; from API 21, third-party cookies are allowed for this WebView.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(mContext);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        if (Build.VERSION.SDK_INT >= 12) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        cookieManager.setAcceptCookie(true);


        // Existing cookies are removed first, so the copied cookies are not mixed with cookies
        // from earlier pages.
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();

        if (Constant.UserCookie != null) {
            List<Cookie> cookies = Constant.UserCookie;
            int num = cookies.size();
            for (int i = 0; i < num; i++) {
                // Each OkHttp Cookie is written in its string form, which carries its attributes
                // such as path and expiry, all under the same site address.
                Cookie cookie = cookies.get(i);
                cookieManager.setCookie("https://shop.example/", String.valueOf(cookie));
            }

            // The flush to storage happens only when there were cookies to copy.
            CookieSyncManager.getInstance().sync();
        }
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
