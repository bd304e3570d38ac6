/*
 * Lists the user's footprint articles fetched from the server and lets each row be deleted.
 * onCreate builds a single-column list, registers a delete handler on the adapter, then calls
 * getFootArticles. That call fills itemList and the adapter, or shows the empty view. A delete
 * sends getDeleteFootArticles for the row's id and removes the row at once, without waiting for
 * the reply; itemList and the adapter's list are trimmed at the same index. Both requests send the
 * stored token as Authorization and put the stored user id in the URL.
 */
package com.bramelia.co.ui.me.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.okhttp.utils.GsonResultok;
import com.bramelia.co.ui.me.adapter.CollectAdapter;
import com.bramelia.co.ui.me.adapter.MainFootAdapter;
import com.bramelia.co.ui.me.bean.MyFootBean;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *  我的足迹
 */
public class MyFootActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyFootActivity";
    private Toolbar toolbar;
    private TextView tv_home_title;
    private Button li_footer;

    private int pos=0;
    private LRecyclerView mRecyclerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private MainFootAdapter mDataAdapter = null;

    /**
     * Shown instead of the list when the server returns no articles.
     */
    private View mEmptyView;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_foot);

        initView();
        mEmptyView = findViewById(R.id.empty_view);
        tv_no_data = findViewById(R.id.tv_no_data);

        mRecyclerView = findViewById(R.id.list);

        mDataAdapter = new MainFootAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // 列表
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        // pos is the row's index in the adapter's data list, and it has to match the same
        // article's index in itemList.
        mDataAdapter.setOnDelListener(new CollectAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // The id is read before anything is removed; after removal, pos would point at the
                // next row.
                getDeleteFootArticles(itemList.get(pos).getId());

                // The row is dropped locally straight away. The server's reply never puts it back.
                mDataAdapter.getDataList().remove(pos);
                mDataAdapter.notifyItemRemoved(pos);
                // itemList is trimmed at the same index so that later deletes still look up the
                // right id.
                itemList.remove(pos);
                // Rows after the removed one move up and are rebound so their positions update.
                // With five rows, deleting pos 1 leaves four, and positions 1 to 3 (count 3) are
                // rebound. Deleting pos 4 leaves size 4, which equals pos, so nothing is rebound.
                if (pos != mDataAdapter.getDataList().size()) {// 如果移除的是最后一个，忽略
                    mDataAdapter.notifyItemRangeChanged(pos, mDataAdapter.getDataList().size() - pos);
                }
            }
        });

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        mRecyclerView.refresh();

        // Turns off the over-scroll effect at the list edges.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        // 获取所有文章
        getFootArticles();
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // 全屏布局，亮色状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initView(){
        setStatusBar();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_home_title = findViewById(R.id.tv_home_title);
        tv_home_title.setText("我的足迹");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     *  足迹文章列表
     */
    private List<MyFootBean.DatasBean.FootArticlesBean> itemList;
    public void getFootArticles() {
        Map<String, String> params = new HashMap<>();
        // page is sent as an empty value.
        params.put("page", "");

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));

        // The list is addressed per user: the base URL, a slash, then the stored user id.
        String url = NetConfig.APPUSER_FOOTARTICLES+"/"+ SharepUtils.getString_info(this, "user_login_userId");
        OkHttpUtils
            .get().url(url)
            .params(params)
            .headers(headers).build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // Only ends the refresh state; neither the list nor the empty view is changed.
                    mRecyclerView.refreshComplete(10);
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    MyFootBean footBean=gson.fromJson(response,  MyFootBean.class);
                    // Only code 200 changes the page. Any other code leaves both the list and the
                    // empty view as they are and only ends the refresh, as onError does.
                    if(footBean.getCode()==200){
                        // itemList is replaced, not appended to, and becomes the list that deletes
                        // index into.
                        itemList = footBean.getDatas().getFootArticles();
                        int itemCount = itemList.size();

                        // With zero articles the empty view and its message are shown. Otherwise
                        // the list is shown and filled.
                        if(itemCount>0){
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);

                            mDataAdapter.addAll(itemList);
                        }else{
                            tv_no_data.setText("暂无数据");
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        mRecyclerView.refreshComplete(itemCount);
                    } else {
                        mRecyclerView.refreshComplete(10);
                    }
                }
            });
    }

    /**
     *  删除足迹
     */
    public void getDeleteFootArticles(String id) {

        //参数传递
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", SharepUtils.getString_info(this, "user_login_Token"));

        // Delete URL: the base URL, the stored user id, /delFootPrint/, then the article id.
        String url = NetConfig.APPUSER_DELETE_FOOTARTICLES+"/"+ SharepUtils.getString_info(this, "user_login_userId")+"/delFootPrint/"+id;
        OkHttpUtils
            .delete()
            .url(url)
            .headers(headers).build()
            .execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    // The reply does not change the list, since the row was already removed
                    // locally; a refused delete shows the server's message.
                    GsonResultok mesbean=gson.fromJson(response,  GsonResultok.class);
                    int code=mesbean.getCode();
                    if (code != 200) ToastUtil.showShort(getApplicationContext(), mesbean.getMsg());
                }
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A failed request only shows a network message; the row stays removed from
                    // the list.
                    ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                }
            });

    }
}
