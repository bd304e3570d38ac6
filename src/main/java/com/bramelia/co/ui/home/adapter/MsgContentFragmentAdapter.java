/*
 * Pages for a ViewPager from a list of home labels. setList swaps the list and tells the pager to
 * refresh. getCount, getItem and getPageTitle all read the same list by position, so title and
 * fragment argument come from the same entry.
 */
package com.bramelia.co.ui.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bramelia.co.ui.home.MsgContentFragment;
import com.bramelia.co.ui.home.bean.IndexItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Home pages: one MsgContentFragment per label, which it receives as its "name" argument.
 */
public class MsgContentFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is kept as given, not copied.
     */
    private List<IndexItemBean.DatasBean> names = new ArrayList<>();

    public MsgContentFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<IndexItemBean.DatasBean> datas) {
        // A null list gives zero pages.
        names = datas == null ? new ArrayList<IndexItemBean.DatasBean>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment each time; FragmentPagerAdapter asks for one only when no fragment
        // exists yet for that position.
        MsgContentFragment fragment = new MsgContentFragment();
        Bundle bundle = new Bundle();
        // A null label becomes a null "name" argument.
        bundle.putString("name", names.get(position).getLabel());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position).getLabel();
    }
}
