/*
 * Loads a list of tools from the server once and shows each as a square image in a grid. Tapping a
 * tool opens a web view activity with that tool's url. Replies arrive in onNext, which appends the
 * parsed tools to dataList and gives the grid a new adapter. The adapter reads dataList as it
 * stands when each cell is drawn.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Bean.ToolBean;
import com.sylavik.xinfuxinji.Entity.api.GetToolListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceToolsActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private GridView mRightGdv;

    private GetToolListPostApi mGetToolListPostApi;

    /**
     * Filled only by onNext. The adapter and the click listener read it by position.
     */
    private List<ToolBean> dataList = new ArrayList<>();
    private int mTileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_tools);
        // Worked out before the views are built. Integer division gives each tile a side of a
        // third of the screen width; for example, a width of 1080 gives 360 and 1081 also gives
        // 360.
        mTileSize = WindowUtil.getScreenWidth(this) / 3;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "便民工具");
        mRightGdv = (GridView) findViewById(R.id.gridview);
        setOnClick(R.id.btn_left, this);

    }

    @Override
    protected void initData() {
        // The manager is created here, just before the only request, and reports back to this
        // activity.
        mHttpManager = HttpManager.getInstance(this, this);
        mGetToolListPostApi = new GetToolListPostApi("10", "1", "10");
        mHttpManager.doHttpDeal(mGetToolListPostApi);
    }

    private void initListener() {
        mRightGdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, SingleWebviewActivity.class);
                // position indexes dataList directly, which holds because MyAdapter draws one cell
                // per dataList entry in order.
                mIntent.putExtra("url", dataList.get(position).url);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onNext(String result, String method) {
        // A reply whose method name differs from this request's is ignored.
        if (method.equals(mGetToolListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<ToolBean>>() {
                    }.getType();
                    // Items are appended, then a new adapter is set so the grid shows them. Gson
                    // reads a null, missing or empty "data" as null, which adds nothing.
                    List<ToolBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) dataList.addAll(parsed);
                    mRightGdv.setAdapter(new MyAdapter());
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // A failed request only shows a toast; the grid keeps whatever it already showed.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Draws dataList with one tile per entry. The click listener reads dataList itself, so it does
     * not use getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            // A new cell is inflated only when no recycled view is given. Its ViewHolder is kept
            // in the view's tag, so a recycled view reuses the looked-up ImageView.
            if (convertView == null) {
                view = View.inflate(ConvenienceToolsActivity.this, R.layout.item_convenience, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            // The cast requires the image's parent in item_convenience to be a FrameLayout;
            // otherwise a ClassCastException is thrown. Setting both sides to mTileSize makes
            // every tile square.
            layoutParams = (FrameLayout.LayoutParams) vh.image.getLayoutParams();
            layoutParams.width = mTileSize;
            layoutParams.height = mTileSize;
            vh.image.setLayoutParams(layoutParams);
            // The application context ties the image load to the app rather than this activity.
            // The same default icon is shown while loading and when the pic fails to load.
            Glide.with(getApplicationContext()).load(dataList.get(position).pic).error(R.drawable.default_user_icon)//异常的布局
                    .placeholder(R.drawable.default_user_icon).into(vh.image);

            return view;
        }

        private FrameLayout.LayoutParams layoutParams;

        private class ViewHolder {
            ImageView image;

            public ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }
}
