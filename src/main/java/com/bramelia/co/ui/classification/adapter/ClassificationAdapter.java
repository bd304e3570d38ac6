package com.bramelia.co.ui.classification.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.classification.bean.CategoryListBean;
import com.bramelia.co.ui.classification.bean.CategoryMoreBean;
import com.bramelia.co.utils.ListBaseAdapter;
import com.bramelia.co.utils.NetConfig;
import com.bramelia.co.utils.SuperViewHolder;
import com.bramelia.co.view.GridItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Outer list with one row per category, each holding a nested LRecyclerView. Position 0 shows a
 * titled two-column grid. Every other position shows an untitled vertical list with load-more.
 */
public class ClassificationAdapter extends ListBaseAdapter<CategoryListBean.DatasBean>{

    /**
     * Both fields refer to the row that last asked for more, or before that to the row bound
     * last. getCategoryMore and the payload bind append through them.
     */
    ArticlesHotAdapter mDataAdapter = null;
    LRecyclerView recyclerView = null;
    /** The page each row's list asks for next, from 1; a row bound again starts over. */
    Map<LRecyclerView, Integer> nextPages = new HashMap<>();

    public ClassificationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fenlei_home_title_r;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        final CategoryListBean.DatasBean item = mDataList.get(position);

        TextView title_text = holder.getView(R.id.info_text);
        // This field is reassigned on every bind; a row's load-more points it back at that row.
        recyclerView = holder.getView(R.id.recyclerview_inner);
        // A recycled holder keeps the decoration of its last bind, which is replaced below.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        if (position == 0) {

                title_text.setText("人气视频");
                title_text.setVisibility(View.VISIBLE);

                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));

                GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(mContext)
                        .setVertical(R.dimen.common_20dp)
                        .setColorResource(R.color.white)
                        .build();

                recyclerView.addItemDecoration(gridItemDecoration);
                // The grid's adapter is not kept, so mDataAdapter keeps the last ArticlesHotAdapter.
                ArticlesAdapter gridAdapter = new ArticlesAdapter(mContext,item.getArticles());
                recyclerView.setAdapter(new LRecyclerViewAdapter(gridAdapter));
                // The grid shows all its articles at once and never pages.
                recyclerView.setLoadMoreEnabled(false);
        } else {

            mDataAdapter = new ArticlesHotAdapter(mContext, item.getArticles());

            DividerDecoration divider = new DividerDecoration.Builder(mContext)
                    .setHeight(R.dimen.common_30dp)
                    .setColorResource(R.color.white)
                    .build();
            recyclerView.addItemDecoration(divider);

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            title_text.setVisibility(View.GONE);

            // Pull-to-refresh is off and load-more is on. Load-more fires the listener below.
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setAdapter(new LRecyclerViewAdapter(mDataAdapter));
            recyclerView.setLoadMoreEnabled(true);
            nextPages.put(recyclerView, 1);

            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                final ArticlesHotAdapter rowAdapter = mDataAdapter;
                final LRecyclerView rowList = recyclerView;

                @Override
                public void onLoadMore() {
                    // Each load-more sends the row's next page with tags "北京".
                    mDataAdapter = rowAdapter;
                    recyclerView = rowList;
                    getCategoryMore("北京", nextPages.get(rowList));
                }
            });

        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {

        // Partial bind. The first payload must be a List of ArticlesBean, and it is appended
        // rather than rebuilding the row. With no payloads, this override binds nothing itself.
        if (!payloads.isEmpty()) {

            List<CategoryListBean.DatasBean.ArticlesBean> list = (List<CategoryListBean.DatasBean.ArticlesBean>) payloads.get(0);

            mDataAdapter.addAll(list);

            LRecyclerView recyclerView = holder.getView(R.id.recyclerview_inner);
            // Ends the loading state, passing 10 as the page size.
            recyclerView.refreshComplete(10);

        }

    }


    /**
     * POSTs a JSON body to CATEGORY_MORE with tags in the query. pageCount 1 gives the body
     * {"pagecount":1}. On code 200, the returned datas are appended to mDataAdapter as it was
     * when asked (rowAdapter), whose list asks for the page after next time; any answer or failure
     * ends that list's loading state.
     */
    public void getCategoryMore(String tags,int pageCount) {
        final ArticlesHotAdapter rowAdapter = mDataAdapter;
        final LRecyclerView rowList = recyclerView;

        Gson gson = new Gson();
        Map map = new HashMap();
        map.put("pagecount", pageCount);
        String json = gson.toJson(map);

        String url = NetConfig.CATEGORY_MORE + "?tags=" + tags;

        OkHttpUtils.postString().
                url(url)
                .content(json)
                .addHeader("Content-Type", "application/json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                rowList.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {

                Gson gson = new Gson();
                CategoryMoreBean bean = gson.fromJson(response, CategoryMoreBean.class);

                int code = bean.getCode();
                // Any code other than 200 leaves the list unchanged.
                if (code == 200) {
                    List<CategoryListBean.DatasBean.ArticlesBean> articles = bean.getDatas();
                    rowAdapter.addAll(articles);
                    nextPages.put(rowList, pageCount + 1);
                }
                rowList.refreshComplete(10);
            }
        });


    }


}
