/*
 * One page of the home pager: a pull-to-refresh, load-more list of videos and ads for the tag
 * passed in the "name" argument. The refresh listener resets page to 0, clears the list and calls
 * getIndexList, which sends a GET for the first page; refresh() is called once the view is built.
 * Load-more raises page and calls getIndexListMore, which POSTs a JSON body with the tag and page
 * number. Both handlers parse the reply with Gson, give each entry an item type and append the
 * entries to HomeMainAdapter, which LRecyclerViewAdapter wraps to add a header and footer. For the
 * "推荐" tag both requests also send the stored favourite tags, and onResume reloads the list when
 * those have changed since the last first-page load.
 */
package com.bramelia.co.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.common.utils.RouteUtils;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.home.adapter.HomeMainAdapter;
import com.bramelia.co.ui.home.bean.IndexListBean;
import com.bramelia.co.ui.home.bean.VideoInfoBean;
import com.bramelia.co.ui.video.VideoDetailActivity;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MsgContentFragment extends Fragment {
    /**
     * Shown instead of the list when a code-200 first-page reply holds no entries.
     */
    private View mEmptyView;
    /**
     * The tag sent as "tags" in every request for this page.
     */
    private String name;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private HomeMainAdapter mDataAdapter = null;
    /**
     * This stays "0" until the first getIndexList call. After that it holds the favourites string
     * read at that load (null when none are stored), so onResume can detect a change.
     */
    private  String  userFav = "0";

    /**
     * Set by getIndexListMore: it becomes true when a "more" page comes back null or empty; a
     * reload from page 0 clears it.
     */
    private Boolean is_end = false;
    /**
     * 0 means the first page. It is raised before each load-more request and lowered again if that
     * request fails. For example, after two successful load-mores it is 2, and a failed third one
     * leaves it at 2.
     */
    private int page = 0;
    /**
     * Code of the last reply parsed by either handler; it is only read inside those handlers.
     */
    private int code = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments Bundle; a missing "name" key falls back to the placeholder below.
        name = getArguments().getString("name");
        if (name == null){
            name = "参数非法";
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a first load has run (userFav no longer "0") and the stored
        // favourites now differ. For example, "a|b" stored at the last load and "a|c" now triggers
        // a reload. TextUtils.equals counts two nulls as equal, so having no favourites both times
        // does not. setNoMore(false) lets the footer load again after an earlier end.
        if (!TextUtils.equals(userFav, getFav()) && !"0".equals(userFav)) {
            page = 0;
            mDataAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.setNoMore(false);
            getIndexList(name);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_content, container, false);
        mEmptyView = view.findViewById(R.id.empty_view);

        mRecyclerView = view.findViewById(R.id.list);

        //mDataAdapter是对ListView及RecyclerView里的内容定义的Adapter，需要继承RecyclerView.Adapter；
        mDataAdapter = new HomeMainAdapter(getActivity());

        //创建一个LRecyclerViewAdapter对mDataAdapter进行包装，这个LRecyclerViewAdapter是实现头部，底部加载的核心类，继承与RecyclerView.Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        // mDataAdapter holds the data, while the wrapper set here adds the header and footer;
        // change notifications are therefore sent to the wrapper.
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.common_30dp)
                .setPadding(R.dimen.default_divider_padding_10)
                .setColorResource(R.color.white)
                .build();

        //add a DividerDecoration
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // is_end is not reset here; getIndexList clears it.
                page = 0;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getIndexList(name);
            }
        });
        //加载更多
        mRecyclerView.setLoadMoreEnabled(true);
        //下拉刷新
        mRecyclerView.setPullRefreshEnabled(true);
        //加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a "more" page has come back empty, no further request is sent and the
                // footer is switched to its no-more state.
                if (false == is_end) {
                    page++;
                    getIndexListMore(name, page);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });

        //add a HeaderView
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_main_header, null);
        // The header is inflated with a null parent, so it gets no layout params from a container.
        mLRecyclerViewAdapter.addHeaderView(header);

        // Footer hints for the loading, all-loaded and network-error states, in that order.
        mRecyclerView.setFooterViewHint("努力加载中", "已经加载全部", "网络不给力啊，点击再试一次吧");

        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes mDataAdapter's own data list.
                IndexListBean.DatasBean bean = mDataAdapter.getDataList().get(position);
                // 0 表示视频 1表示广告
                if ("0".equals(bean.getType())) {
                    //防止两次点击调用两次跳转进入页面
                    if (!CommonUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Only an ad entry whose item type is not 5 is routed, through its first ad,
                    // with empty title and articleId and adPosition "0"; a type-5 entry (more than
                    // one ad) gets no click action here.
                    if (5 != bean.getItemType()){
                        Map<String, String> map = new HashMap<>();
                        map.put("title", "");
                        map.put("articleId", "");
                        map.put("url2", bean.getAds().get(0).getUrl2());
                        map.put("advid", bean.getAds().get(0).getId()); //adid
                        map.put("adPosition", "0");
                        map.put("pageName", CommonUtils.getTopActivity(getActivity()));
                        map.put("carrierName", CommonUtils.getOperator(getActivity()));
                        RouteUtils.RoutebyAd(getActivity().getApplicationContext(), getActivity(), bean.getAds().get(0).getUrl(), map);
                    }
                }
            }
        });
        return view;
    }

    /**
     * 获取首页视频列表
     */
    public void getIndexList(String tags) {
        // userFav is updated to the favourites current at this load, which is what onResume
        // compares against. Clearing is_end lets load-more request pages again after a reload.
        Map<String, String> params = new HashMap<>();
        String fav = getFav();
        userFav = getFav();
        is_end = false;
        params.put("tags", tags);
        // Favourites are sent only for the "推荐" tag and only when StringUtils.isNotEmptypro
        // accepts them.
        if (StringUtils.isNotEmptypro(fav) && "推荐".equals(tags)) {
            params.put("fav", fav);
        }
        String url = NetConfig.INDEX_LIST;
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh indicator with no entries added; the adapter was
                        // already cleared by the caller.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IndexListBean listBean = gson.fromJson(response, IndexListBean.class);

                        code = listBean.getCode();
                        int data_len = 0;
                        if (code == 200) {
                            List<IndexListBean.DatasBean> list = listBean.getDatas();
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            data_len = list.size();
                            // An empty first page shows mEmptyView over the list; the list is made
                            // visible again below, so it can still be pulled to refresh.
                            if (data_len > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            // Item types: type "0" becomes 1. Otherwise exactly one ad with more
                            // than one image becomes 2, one ad with at most one image becomes 4
                            // when its width parses above 200 and 3 otherwise, and more than one
                            // ad becomes 5. An entry with no ads keeps its current item type. For
                            // example, one ad with one image and width "320" gives 4, and width
                            // "200" gives 3. A width that is not an integer makes Integer.parseInt
                            // throw NumberFormatException out of onResponse.
                            for (int i = 0; i < list.size(); i++) {
                                if ("0".equals(list.get(i).getType())) {
                                    list.get(i).setItemType(1);
                                } else {
                                    if (1 == list.get(i).getAds().size()) {
                                        if (list.get(i).getAds().get(0).getImgs().size() > 1) {
                                            list.get(i).setItemType(2);
                                        } else {
                                            if (Integer.parseInt(list.get(i).getAds().get(0).getWidth()) > 200) {
                                                list.get(i).setItemType(4);
                                            } else {
                                                list.get(i).setItemType(3);
                                            }
                                        }

                                    } else if ( list.get(i).getAds().size() > 1){
                                        list.get(i).setItemType(5);
                                    }
                                }
                            }
                            mDataAdapter.addAll(list);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Reports how many entries were added; a reply whose code is not 200
                        // reports 0.
                        mRecyclerView.refreshComplete(data_len);
                    }

                });
    }

    /**
     * Joins at most the first three stored favourite tags with "|". For example, ["a","b","c","d"]
     * gives "a|b|c", and ["a"] gives "a". A missing or empty list, or any exception while reading
     * it, gives null.
     */
    public String getFav() {
        try {
            List<String> list = SharepUtils.getShDataList(getActivity(), "user_fav_tags_list_1", String.class);
            String fav = "";
            if (null == list || 0 >= list.size()) {
                return  null;
            } else {
                for (int i = 0; i < list.size(); i++){
                    if ( 0 == i ) {
                        fav = list.get(i);
                    }
                    if ( 1 == i ) {
                        fav += "|" + list.get(i);
                    }
                    if (2 == i){
                        fav += "|" + list.get(i);
                    }
                }
                return  fav;
            }
        } catch (Exception e) {
            return  null;
        }
    }

    /**
     * The page parameter shadows the field, so the error handler writes
     * MsgContentFragment.this.page explicitly. tags and fav go into the query string as they are,
     * while tags and pagecount also go into the JSON body.
     */
    public void getIndexListMore(final String tags,final int page) {
        Gson gson = new Gson();
        String fav = getFav();
        Map<String, Object> params = new HashMap<>();
        params.put("tags", tags);
        params.put("pagecount", page);
        // With the map values above the body reads like {"tags":"…","pagecount":2}, with the two
        // keys in HashMap order.
        String data = gson.toJson(params);

        String url = NetConfig.INDEX_MORE + "?tags=" + tags;
        if (StringUtils.isNotEmptypro(fav) && "推荐".equals(tags)) {
            url = NetConfig.INDEX_MORE + "?tags=" + tags + "&fav=" + fav;
        }
        OkHttpUtils.postString()
                .url(url)
                .content(data)
                .addHeader("Content-Type", "application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failed page is asked for again by the next load-more.
                        MsgContentFragment.this.page--;
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        IndexListBean listBean = gson.fromJson(response, IndexListBean.class);
                        code = listBean.getCode();
                        int data_len = 0;
                        // is_end changes only on a code-200 reply, so a reply with any other code
                        // leaves it and page as they were.
                        if (code == 200) {
                            List<IndexListBean.DatasBean> list = listBean.getDatas();
                            // A non-empty page means more may follow, while a null or empty one
                            // makes the next onLoadMore stop instead of requesting.
                            if (null != list && list.size() > 0){
                                is_end = false;
                            } else {
                                is_end = true;
                            }
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            data_len = list.size();
                            // Same item-type mapping as in getIndexList, including the width
                            // threshold of 200.
                            for (int i = 0; i < list.size(); i++) {
                                if ("0".equals(list.get(i).getType())) {
                                    list.get(i).setItemType(1);
                                } else {
                                    if (1 == list.get(i).getAds().size()) {
                                        if (list.get(i).getAds().get(0).getImgs().size() > 1) {
                                            list.get(i).setItemType(2);
                                        } else {
                                            if (Integer.parseInt(list.get(i).getAds().get(0).getWidth()) > 200) {
                                                list.get(i).setItemType(4);
                                            } else {
                                                list.get(i).setItemType(3);
                                            }
                                        }

                                    } else if (list.get(i).getAds().size() > 1) {
                                        list.get(i).setItemType(5);
                                    }
                                }
                            }
                            // Entries are appended after those already shown, and unlike the first
                            // page no visibility is changed.
                            mDataAdapter.addAll(list);
                        }
                        // Reports the number of entries appended, or 0 for a reply whose code is
                        // not 200.
                        mRecyclerView.refreshComplete(data_len);
                    }
                });
    }
}
