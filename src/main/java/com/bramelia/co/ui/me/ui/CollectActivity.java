/*
 * Shows the signed-in user's collected articles in a list and lets a row be deleted through the
 * adapter's delete callback. onCreate builds the list with pull-refresh and load-more turned off,
 * then getCollectArticles fetches the list with the stored token and user id. A 200 reply fills
 * the adapter or shows the empty view. itemList keeps the fetched articles, and the delete
 * callback reads the article id from it, so a delete relies on the list having loaded first. A
 * delete removes the row locally at once and sends the DELETE request in the background; tapping a
 * row opens the detail screen with the article id.
 */
package com.bramelia.co.ui.me.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.bramelia.co.ui.me.bean.CollectBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CollectActivity extends BaseActivity {

    private static final String TAG = "CollectActivity";

    //返回上一层组件
    private Toolbar toolbar;
    private int pos =0;
    private Button li_footer;
    private View mEmptyView;
    private TextView tv_home_title,tv_no_data;
    private LRecyclerView mRecyclerView = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private CollectAdapter mDataAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_collect);
        setStatusBar();
        //初始化界面
        initView();
        // Both views are looked up before the request at the end of onCreate, because its response
        // toggles them.
        mEmptyView = findViewById(R.id.empty_view);
        tv_no_data = findViewById(R.id.tv_no_data);
        mRecyclerView = findViewById(R.id.list);
        mDataAdapter = new CollectAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The wrapper takes the item click listener, while the rows themselves live in
        // mDataAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置头部和底部加载样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //关闭加载更多和下拉刷新
        mRecyclerView.setLoadMoreEnabled(false);
        // With both turned off, the only load is the getCollectArticles call at the end of
        // onCreate.
        mRecyclerView.setPullRefreshEnabled(false);

        mDataAdapter.setOnDelListener(new CollectAdapter.onSwipeListener() {

            @Override
            public void onDel(int pos) {
                // The id is read before any removal, since the row at pos is gone afterwards; this
                // relies on itemList and the adapter's list holding the same items at the same
                // indices, as addAll in getCollectArticles sets them.
                getDeleteCollectArticles(itemList.get(pos).getId());
                mDataAdapter.getDataList().remove(pos);
                // Animates the removal; the later rows are still bound to their old positions
                // until rebound below.
                mDataAdapter.notifyItemRemoved(pos);
                itemList.remove(pos);
                if(pos != mDataAdapter.getDataList().size()){ // 如果移除的是最后一个，忽略
                    // Rebinds the rows that moved up: with 5 rows and pos 1 deleted, the size is 4
                    // and rows 1 to 3 are refreshed; deleting pos 4 leaves size 4 equal to pos and
                    // is skipped.
                    mDataAdapter.notifyItemRangeChanged(pos, mDataAdapter.getDataList().size() - pos);
                }
            }
        });
        // Reload does nothing, so tapping a network-error footer starts no new request.
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        //第一次自动刷新
        mRecyclerView.refresh();

        //这里对列表的每个item设置一个点击的事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is fetched before the fast-click check; a rejected click then just
                // returns.
                CollectBean.DatasBean.CollectedArticlesBean listBean= mDataAdapter.getDataList().get(position);

                // When isFastClick returns false the tap is dropped and no second detail screen is
                // started.
                if (!CommonUtils.isFastClick()) return;

                Intent intent=new Intent(CollectActivity.this,VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id is turned into a String whatever its type and passed under the key "id".
                bundle.putString("id", listBean.getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        getCollectArticles();
    }

    private void initView() {
        //返回上一页面组件
        toolbar =  findViewById(R.id.toolbar);
        tv_home_title= findViewById(R.id.tv_home_title);
        // An empty title keeps the toolbar's own title blank, so only tv_home_title shows a
        // heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在这里添加点击事件，finish方法是使点击返回按钮时退出
                finish();
            }
        });
        tv_home_title.setText("我的收藏");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume here is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 设置沉浸式状态栏
    @TargetApi(Build.VERSION_CODES.M)
    protected void setStatusBar() {
        // The status bar colour and the light-status-bar flag both need API 23, so older devices
        // keep the default bar; the flag gives dark icons on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    //我的收藏
    private List<CollectBean.DatasBean.CollectedArticlesBean> itemList;

    public void getCollectArticles(){
        Map<String, String> params=new HashMap<>();
        params.put("page","");
        Map<String, String> headers=new HashMap<>();
        // The token and user id come from the same stored keys used by the delete request, and the
        // URL is the base address plus "/" and the user id.
        headers.put("Authorization", SharepUtils.getString_info(this,"user_login_Token"));
        String urlblog = NetConfig.APPUSER_COLLECTARTICLES + "/" + SharepUtils.getString_info(this,"user_login_userId");
        OkHttpUtils.get()
                .url(urlblog)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh state on failure; the list and the empty view stay as
                        // they were.
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CollectBean mInfo= new Gson().fromJson(response, CollectBean.class);
                        // Only a 200 code changes the list or the empty view; any other only ends
                        // the refresh, as onError does.
                        if (mInfo.getCode() == 200){
                            // itemList is the list onDel indexes into.
                            itemList= mInfo.getDatas().getCollectedArticles();
                            // The same count goes to refreshComplete below.
                            int dataSize= itemList.size();
                            if(dataSize>0){
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                                // addAll appends, so the rows follow itemList's order.
                                mDataAdapter.addAll(itemList);
                            }else{
                                // An empty list hides the list and shows the empty view with its
                                // text set here.
                                tv_no_data.setText("暂无数据");
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            mRecyclerView.refreshComplete(dataSize);
                        } else {
                            mRecyclerView.refreshComplete(10);
                        }
                    }
                });
    }

    /**
     * Deletes one collected item at <userId>/collection/<ids>. Neither the error nor the response
     * changes the list, as the local row is already gone; a failure shows a message.
     */
    public void getDeleteCollectArticles(String ids){
        Map<String, String> headers=new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        headers.put("Authorization", SharepUtils.getString_info(this,"user_login_Token"));
        // With user id 42 and ids 7 the address is APPUSER_DELETE_COLLECTARTICLES followed by
        // /42/collection/7.
        String urlblog = NetConfig.APPUSER_DELETE_COLLECTARTICLES + "/" + SharepUtils.getString_info(this,"user_login_userId") + "/collection/" + ids;
        OkHttpUtils.delete()
                .url(urlblog)
                .headers(headers)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The local row is already removed, so a failed request only shows this
                        // message.
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GsonResultok jsonInfo= new Gson().fromJson(response, GsonResultok.class);
                        // A 200 code stays silent; any other code shows the server's msg text.
                        if (jsonInfo.getCode() != 200) ToastUtil.showShort(getApplicationContext(), jsonInfo.getMsg());
                    }
                });
    }
}
