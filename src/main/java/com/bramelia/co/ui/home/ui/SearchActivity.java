/*
 * Takes a keyword from the search box, sends it as the keyword parameter of a GET to SEARCH_LIST,
 * and fills the list with the matches parsed into SearchBean. onCreate wires the button and the
 * row tap. onClick checks the input and calls getSearchList, whose callback replaces the adapter's
 * rows and switches between the list and the empty view. Tapping a row opens VideoDetailActivity
 * with that row's id in the extras under "id".
 */
package com.bramelia.co.ui.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.ui.BaseActivity;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.home.adapter.SearchAdapter;
import com.bramelia.co.ui.home.bean.SearchBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.StringUtils;
import com.bramelia.co.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Searches SEARCH_LIST by keyword and lists the results; a row opens its video detail.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message text inside mEmptyView; it is set to 暂无数据 when a search returns no rows.
     */
    private TextView tv_no_data;
    private EditText et_search;
    private Button bt_search;
    private View mEmptyView;
    /**
     * mDataAdapter holds the rows and mLRecyclerViewAdapter wraps it for LRecyclerView; the click
     * listener uses the position it is given as an index into mDataAdapter's list.
     */
    private LRecyclerView mRecyclerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SearchAdapter mDataAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initToolbar("搜索");

        et_search = findViewById(R.id.et_search);
        bt_search = findViewById(R.id.bt_search);
        bt_search.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        tv_no_data = findViewById(R.id.tv_no_data);
        mRecyclerView = findViewById(R.id.list);
        mDataAdapter = new SearchAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // One request returns every match, so neither paging nor pull refresh is used.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is read before the double-tap check, and a tap within 1000 ms of the
                // last accepted one (CommonUtils.isFastClick) then returns without opening
                // anything.
                SearchBean.DatasBean bean = mDataAdapter.getDataList().get(position);
                if (!CommonUtils.isFastClick()) return;
                Intent intent = new Intent(SearchActivity.this, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // Joining with "" makes the extra a String whatever type getId returns.
                bundle.putString("id", bean.getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_search) {
            // Spaces at either end are trimmed before the check, so the keyword sent is the
            // trimmed text.
            String keyword = et_search.getText().toString().trim();
            // When StringUtils.isNotEmptypro rejects the keyword, a toast asks for input and no
            // request is made, so the rows already shown stay.
            if (!StringUtils.isNotEmptypro(keyword)) {
                ToastUtil.showShort(getApplicationContext(), "请输入搜索内容");
                return;
            }
            getSearchList(keyword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics SDK records the time this page is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Replaces the rows with the matches of keyword; none shows 暂无数据.
     */
    public void getSearchList(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        OkHttpUtils.get()
                .url(NetConfig.SEARCH_LIST)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the rows and the empty view stay as they were; only
                        // the list's loading state is ended and a toast is shown.
                        mRecyclerView.refreshComplete(0);
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SearchBean bean = new Gson().fromJson(response, SearchBean.class);
                        // Stays 0 unless the server answers code 200, so any other code leaves the
                        // shown rows and views untouched and only ends the loading state.
                        int dataSize = 0;
                        if (bean.getCode() == 200) {
                            // setDataList replaces the previous search's rows, and the count is
                            // then read back from the adapter to choose between the list and the
                            // empty view.
                            mDataAdapter.setDataList(bean.getDatas());
                            dataSize = mDataAdapter.getItemCount();
                            if (dataSize > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                tv_no_data.setText("暂无数据");
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        mRecyclerView.refreshComplete(dataSize);
                    }
                });
    }
}
