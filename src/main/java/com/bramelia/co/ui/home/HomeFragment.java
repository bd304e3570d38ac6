/*
 * Shows a pager of content pages under a tab bar whose tabs come from a network request, plus a
 * search area that opens SearchActivity. onCreateView inflates the layout, binds the views,
 * attaches a MsgContentFragmentAdapter to the pager and then requests the tab list. When the reply
 * has code 200 and the fragment is still added, the list is handed to the adapter. initEvent then
 * builds one custom-styled, labelled tab per adapter page, and initClick adds a listener that
 * restyles tabs as the selection changes. The tab entries are kept in names, which is handed to
 * the adapter and read again for the tab labels.
 */
package com.bramelia.co.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bramelia.co.R;
import com.bramelia.co.okhttp.OkHttpUtils;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.bramelia.co.ui.home.adapter.MsgContentFragmentAdapter;
import com.bramelia.co.ui.home.bean.IndexItemBean;
import com.bramelia.co.ui.home.ui.SearchActivity;
import com.bramelia.co.utils.NetConfig;

import java.util.List;

import okhttp3.Call;

public class HomeFragment extends Fragment implements View.OnClickListener{
    /**
     * Tab entries from the last code-200 reply; initEvent reads names.get(i) for every adapter
     * position, so the adapter count must not exceed this list's size.
     */
    private List<IndexItemBean.DatasBean> names;
    private View view;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Both tab view fields are overwritten on each updateTabView call, so they only ever point
     * into the last tab that changed state.
     */
    private TextView tv_tab;
    private ImageView iv_home_tab;
    private MsgContentFragmentAdapter adapter;
    private RelativeLayout re_fenlei_search;

    /**
     * Each call returns a fresh fragment with no arguments set.
     */
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_one, container, false);
        initview();
        // The child fragment manager places the page fragments under this fragment rather than
        // under the activity.
        adapter = new MsgContentFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Each new view asks for its tabs: the response handler fills this view's adapter,
        // tabLayout and viewPager.
        getIndexItem();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run after view is inflated, since every lookup goes through view; before that the
     * fields stay null.
     */
    private void initview() {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        re_fenlei_search = view.findViewById(R.id.re_fenlei_search);
        re_fenlei_search.setOnClickListener(this);
    }

    /**
     * 获取 Home 栏目
     */
    public void getIndexItem() {
        // Plain GET with no parameters; the reply is parsed as IndexItemBean.
        String url = NetConfig.INDEX_ITEM;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply whose code is not 200 is dropped without any retry.
                        Gson gson = new Gson();
                        IndexItemBean indexItemBean = gson.fromJson(response, IndexItemBean.class);
                        // Only code 200 builds the tabs. Any other code, an error, or an answer
                        // after the fragment left its activity, leaves the tab bar as inflated.
                        if (indexItemBean.getCode() == 200 && isAdded()) {
                            // setList must come before initEvent, which loops up to
                            // adapter.getCount(); the listener is added last, so the hand-made
                            // styling of tab 0 is not overwritten by a selection callback.
                            names = indexItemBean.getDatas();
                            adapter.setList(names);
                            //设置自定义Tab，随选中Tab更新
                            initEvent();
                            initClick();
                        }
                    }
                });
    }

    private void initClick() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Selected tabs get 24sp text, the main_text_FF000000 color and a visible indicator;
     * unselected tabs get 16sp, main_text_333333 and an INVISIBLE indicator, which keeps its
     * layout space so the tab does not shift. It needs the custom view set in initEvent, since it
     * looks both views up inside tab.getCustomView().
     */
    private void updateTabView(TabLayout.Tab tab, boolean selected) {
        tv_tab = tab.getCustomView().findViewById(R.id.tv_tab);
        iv_home_tab = tab.getCustomView().findViewById(R.id.iv_home_tab);
        if (selected) {
            tv_tab.setSelected(true);
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tv_tab.setTextColor(getResources().getColor(R.color.main_text_FF000000));
            iv_home_tab.setVisibility(View.VISIBLE);
        } else {
            tv_tab.setSelected(false);
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_tab.setTextColor(getResources().getColor(R.color.main_text_333333));
            iv_home_tab.setVisibility(View.INVISIBLE);
        }
    }
    private void initEvent() {
        // After both calls the tab bar holds one tab per adapter page, so getTabAt(i) below finds
        // a tab for every index up to adapter.getCount().
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom layout supplies the tv_tab and iv_home_tab views that the loop and
            // updateTabView look up.
            tab.setCustomView(R.layout.tablayout_item);
            // Tab 0 is given by hand the same styling updateTabView applies to a selected tab,
            // because the selection listener does not exist yet.
            if (i == 0) {
                //设置第一个Tab为选中
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(getResources().getColor(R.color.main_text_FF000000));
                tab.getCustomView().findViewById(R.id.iv_home_tab).setVisibility(View.VISIBLE);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(names.get(i).getLabel());
        }
    }

    @Override
    public void onClick(View v) {
        // Only re_fenlei_search is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.re_fenlei_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
