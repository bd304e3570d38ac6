/*
 * Shows a vertical list of category names fetched from the server and, for the selected one, a
 * ClassificationRightFragment in fragment_container. onCreateView inflates the layout and builds
 * the adapter, then getItem requests the names. Its response turns each name into a DatasBean and
 * passes the list to dealWithData, which binds the adapter and opens the first entry. Taps on an
 * entry come back through the adapter's listener to onSelect, which moves the checked flag and
 * swaps the right pane; pos and categories are shared between these paths, and the search row
 * opens SearchActivity.
 */
package com.bramelia.co.ui.classification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.classification.adapter.ThemeMainAdapter;
import com.bramelia.co.ui.classification.bean.CategoryBean;
import com.bramelia.co.ui.classification.bean.CategoryMainBean;
import com.bramelia.co.ui.home.ui.SearchActivity;
import com.bramelia.co.utils.NetConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ClassificationFragment extends Fragment  implements ThemeMainAdapter.OnSelectorListener, View.OnClickListener {
    /**
     * Index of the category whose pane is shown; onSelect compares a tap against it, and
     * dealWithData resets it to 0.
     */
    private int pos = 0;
    private View view;
    /**
     * Built by getItem's response; onSelect indexes it with the adapter position, so it must hold
     * the same entries the adapter shows.
     */
    private List<CategoryMainBean.DatasBean> categories;
    private RecyclerView recyclerView;
    private ThemeMainAdapter adapter;
    private RelativeLayout re_fenlei_search;
    /**
     * A new instance replaces the old one on every pane change.
     */
    private ClassificationRightFragment themeFragment;
    public static ClassificationFragment getInstance()
    {
        return new ClassificationFragment();
    }




    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_classification, container, false);
        // initview must run before getItem so that adapter and recyclerView exist when the
        // response reaches dealWithData.
        initview();
        getItem();
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
    }

    private void initview() {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),RecyclerView.VERTICAL,false));
        adapter=new ThemeMainAdapter(getActivity());
        // Row taps are routed back to onSelect.
        adapter.setOnSelectorListener(this);

        re_fenlei_search=view.findViewById(R.id.re_fenlei_search);
        re_fenlei_search.setOnClickListener(this);
    }


    /**
     * The adapter is attached here, not in initview, so the list stays blank until a successful
     * response; commitAllowingStateLoss lets the replace go through even after the activity saved
     * its state, at the cost of the change possibly being lost on restore.
     */
    private void dealWithData(List<CategoryMainBean.DatasBean> list) {
        adapter.setData(list);
        recyclerView.setAdapter(adapter);
        // With no categories there is nothing to select and the right pane stays as it was.
        if (list.isEmpty()) return;
        // The first entry starts selected and is shown in the right pane, so pos goes back to 0.
        list.get(0).setChick(true);
        pos = 0;
        themeFragment = new ClassificationRightFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, themeFragment);
        Bundle bundle = new Bundle();
        // "info" is the key ClassificationRightFragment reads in onCreateView.
        bundle.putSerializable("info", list.get(0));
        themeFragment.setArguments(bundle);
        transaction.commitAllowingStateLoss();
    }



    @Override
    public void onSelect(View view, int pos) {
        CategoryMainBean.DatasBean bean = categories.get(pos);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getShowName().equals(bean.getShowName())) {
                categories.get(i).setChick(true);
            } else {
                categories.get(i).setChick(false);
            }
        }
        adapter.notifyDataSetChanged();
        themeFragment = new ClassificationRightFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, themeFragment);
        Bundle bundle = new Bundle();
        // Tapping the category already shown returns before the commit, so the existing right pane
        // stays and only the highlight refresh above takes effect.
        if(this.pos==pos)return;
        bundle.putSerializable("info", categories.get(pos));
        themeFragment.setArguments(bundle);
        transaction.commitAllowingStateLoss();
        // pos is updated only after a real pane change.
        this.pos=pos;

    }



    /**
     * 大分类的item
     */

    public void getItem() {
        Map<String, String> params=new HashMap<>();
        params.put("version","2");
        Map<String, String>headers=new HashMap<>();
        headers.put("APP-Key","APP-Secret");
        final String url= NetConfig.CATEGORY_ITEM;
        OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                CategoryBean  categoryBean=new Gson().fromJson(response,CategoryBean.class);
                // Only code 200 rebuilds the list; any other code, a failed request, or an answer
                // after the fragment left its activity, leaves both panes as they were.
                if(categoryBean.getCode()==200&&isAdded()){
                    categories = new ArrayList<>();
                    List<String> datas=categoryBean.getDatas();
                   if(datas!=null&&datas.size()>0){
                       for(int i=0;i<datas.size();i++){
                          CategoryMainBean.DatasBean  category=new CategoryMainBean.DatasBean();
                          // The id is the position as text, so the third name gets "2".
                          category.setId(i+"");
                          category.setShowName(datas.get(i));
                          categories.add(category);
                       }
                   }
                    // With null or empty datas, categories stays empty and dealWithData only
                    // clears the adapter.
                    dealWithData(categories);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Only the search row registers this listener, in initview.
        if (view.getId() == R.id.re_fenlei_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            getActivity().startActivity(intent);
        }
    }

}
