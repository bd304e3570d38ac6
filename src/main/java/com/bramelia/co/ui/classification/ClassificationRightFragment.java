/*
 * Shows the articles of one category, read as a DatasBean under "info" from the arguments, in a
 * two-column grid below a header image. The first page comes from getCategoryList as a GET with
 * the tag and, for "推荐", the favourite tags; getCategoryMore fetches later pages as a POST with a
 * JSON pagecount body when the list scrolls to its end. page, is_end and itemSize are shared
 * between these callbacks and the load-more listener. getFav reads the stored favourite tags;
 * userFav keeps the string used by the last first-page load, so onResume can reload once the
 * stored favourites change.
 */
package com.bramelia.co.ui.classification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.classification.adapter.ClassificationRightAdapter;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.classification.bean.CategoryMainBean;
import com.bramelia.co.ui.classification.bean.CategoryMoreBean;
import com.bramelia.co.utils.CommonUtils;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SharepUtils;
import com.bramelia.co.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ClassificationRightFragment extends Fragment {
    private View view;
    /**
     * Last page asked for through load-more; 0 stands for the first page from getCategoryList, and
     * failures step it back so the same page is retried.
     */
    private  int page =0;
    private int code=1;
    /**
     * Number of hot articles in the latest first page, read lazily by the span lookup.
     */
    private int itemSize = 0;
    private  CategoryMainBean.DatasBean info;
    private ClassificationRightAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;
    private View mEmptyView;
    /**
     * Set when a later page comes back empty, cleared by each getCategoryList; while true,
     * load-more stops requesting.
     */
    private Boolean is_end=false;
    private ImageView iv_fenlei_header;
    private  RelativeLayout liHomeVier;
    /**
     * "0" until the first getCategoryList runs, and null whenever getFav found no favourites then.
     */
    private String userFav="0";
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 only when the stored favourite tags differ from userFav (those of the
        // last list load) and userFav is not "0".
        if(!TextUtils.equals(userFav, getFav())&&!"0".equals(userFav)){
            page=0;
            // The adapter is cleared first because getCategoryList appends rather than replaces.
            mDataAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            // Re-enables the load-more footer that an earlier end of data may have switched off.
            mRecyclerView.setNoMore(false);
            getCategoryList(info.getShowName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fenlei_right, null);
        // Arguments must carry "info"; ClassificationFragment sets it before committing this
        // fragment.
        info = (CategoryMainBean.DatasBean) getArguments().getSerializable("info");
        mEmptyView = view.findViewById(R.id.empty_view);
        mRecyclerView = view.findViewById(R.id.list);
        mDataAdapter = new ClassificationRightAdapter(getActivity());
        // The wrapper adds header and footer around mDataAdapter, so change notifications go to
        // the wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        // Two columns; the span lookup set in getCategoryList decides which rows use one or both.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), 2);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration dividerDecoration = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.common_30dp)
                .setPadding(R.dimen.default_divider_padding_10)
                .setColorResource(R.color.white)
                .build();

        mRecyclerView.addItemDecoration(dividerDecoration);
        LinearLayout headView=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.classification_main_header, null);
        iv_fenlei_header=headView.findViewById(R.id.iv_fenlei_header);
        liHomeVier=headView.findViewById(R.id.li_home_vier);
        ViewGroup.LayoutParams params = liHomeVier.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;
        // 60dp in pixels, rounded: at density 3 this is 180.5, truncated to 180.
        int margin = (int) (60 * density + 0.5);
        // The header box is 87.5% of screen width minus the margin, a third as tall: on a 1080px
        // screen at density 3, width 945-180=765 and height 252.
        params.height = (int) ((CommonUtils.getMobileWidth(getActivity()) * 0.875 - margin) * 0.33);
        params.width= (int) (CommonUtils.getMobileWidth(getActivity()) * 0.875-margin);
        liHomeVier.setLayoutParams(params);

        mLRecyclerViewAdapter.addHeaderView(headView);


        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLoadMoreEnabled(true);
        // Only load-more is active; pull-to-refresh is off.
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!is_end) {
                    page = page + 1;
                    getCategoryMore(info.getShowName(), page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.refresh();
        getCategoryList(info.getShowName());
        return view;
    }


    /**
     * Stores the favourites it sends in userFav before the request, so onResume can detect later
     * changes.
     */
    public void getCategoryList(String tags ) {
        Map<String, String> params= new HashMap<>();
        String fav_tags=getFav();
        userFav=fav_tags;
        is_end=false;
        params.put("tags",tags);
        // Favourites go out only for the "推荐" tag and only when getFav returned a non-empty
        // string.
        if(StringUtils.isNotEmptypro(fav_tags)&&"推荐".equals(tags)){
            params.put("fav",fav_tags);
        }
       final String url=NetConfig.CATEGORY_LIST;
        OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                CategoryListBean  categoryListBean=new Gson().fromJson(response,CategoryListBean.class);
                int coded= categoryListBean.getCode();
                if(coded==200){
                    List<CategoryListBean.DatasBean.ArticlesBean> hotArticles=categoryListBean.getDatas().getHotArticles();
                    for(int i=0;i<hotArticles.size();i++){
                        hotArticles.get(i).setItemType(2);
                    }

                    itemSize =hotArticles.size();

                    // Positions below itemSize take one column, later ones the whole row: with 4
                    // hot articles, positions 0-3 form two rows of two and the rest fill one row
                    // each.
                    mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                            if (position > itemSize - 1) {    //热门文章之后的item占满一行
                                return gridLayoutManager.getSpanCount();
                            }else
                                return 1;
                        }
                    });
                    // Hot articles are added before the other articles so their positions match
                    // the span lookup.
                    mDataAdapter.addAll(hotArticles);
                    List<CategoryListBean.DatasBean.ArticlesBean> articlesBeanList=  categoryListBean.getDatas().getArticles();
                    mDataAdapter.addAll(articlesBeanList);
                    // A null or empty article list shows the empty view even when hot articles
                    // arrived.
                    if (articlesBeanList != null&& articlesBeanList.size() > 0) {
                        try {//主线 程
                            // The header is loaded only on the main thread and while attached; any
                            // exception is swallowed so the list is still shown.
                            if(Util.isOnMainThread()) {
                                if(getActivity()!=null) {
                                    if (StringUtils.isNotEmptypro(categoryListBean.getDatas().getDefaultImg())) {
                                        Glide.with(getActivity()).load(categoryListBean.getDatas().getDefaultImg()).into(iv_fenlei_header);
                                    } else {
                                        // Without a default image the whole header box is hidden.
                                        liHomeVier.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed first-page request shows the empty view instead of the list.
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Joins the first three stored tags with "|", e.g. "a","b","c","d" gives "a|b|c"; returns null
     * when nothing is stored, the list is empty or reading throws.
     */
    public String getFav(){
        try {
            List<String> fav_tags_List = SharepUtils.getShDataList(getActivity(), "user_fav_tags_list_" + 1, String.class);
            if (fav_tags_List != null && fav_tags_List.size() > 0) {
                String fav_tags = "";
                for (int i = 0; i < fav_tags_List.size(); i++) {
                    if (i == 0) {
                        fav_tags = fav_tags_List.get(i);
                    }
                    if (i == 1) {
                        fav_tags = fav_tags + "|" + fav_tags_List.get(i);
                    }
                    if (i == 2) {
                        fav_tags = fav_tags + "|" + fav_tags_List.get(i);
                    }
                }
                return fav_tags;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }






    /**
     * Sends {"pagecount":n} as JSON; unlike getCategoryList, fav is added to the URL for any tag
     * whenever favourites exist.
     */
    public  void getCategoryMore(String tags,int pagecount) {
        Gson gson = new Gson();
        Map params = new HashMap();
        params.put("pagecount", pagecount);
        String json = gson.toJson(params);
        String url =  NetConfig.CATEGORY_MORE+"?tags=" + tags;
        String fav_tags=getFav();
        if(StringUtils.isNotEmptypro(fav_tags)){
            url = NetConfig.CATEGORY_MORE +"?tags="+ tags +"&fav="+fav_tags;
        }
        OkHttpUtils.postString()
                .url(url)
                .content(json)
                .addHeader("Content-Type", "application/json")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                CategoryMoreBean categoryListMoreBean = new Gson().fromJson(response, CategoryMoreBean.class);
                if (categoryListMoreBean.getCode()==200) {
                    List<CategoryListBean.DatasBean.ArticlesBean> articles = categoryListMoreBean.getDatas();
                    // An empty page sets is_end, so the next load-more shows "no more" instead of
                    // requesting again.
                    if (articles.size() > 0) {
                        mDataAdapter.addAll(articles);
                        is_end = false;
                        mRecyclerView.refreshComplete(10);
                    } else {
                        is_end = true;
                        mRecyclerView.refreshComplete(10);
                    }
                } else {
                    // The refused page is asked for again by the next load-more.
                    page--;
                    mRecyclerView.refreshComplete(10);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The failed page is asked for again by the next load-more.
                page--;
                mRecyclerView.refreshComplete(10);
            }

        });
    }


}
