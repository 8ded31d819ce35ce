/*
 * Gives a ViewPager one SectionFragment page per Tab, built from the tab's id and titled with its
 * title. Pages are created from the current list, so a new list set with setTabList is only picked
 * up once the pager is told its data changed.
 */
package com.garvanor.basketballtv.ui.util;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.garvanor.basketballtv.db.entity.Tab;
import com.garvanor.basketballtv.ui.SectionFragment;

import java.util.List;

public class TabsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "TabsFragmentPagerAdapter";

    private List<Tab> tabList;

    public TabsFragmentPagerAdapter(FragmentManager fm, List<Tab> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        return SectionFragment.newInstance(tabList.get(position).getId());
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getTitle();
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }

    /**
     * Skips pages whose fragment is no longer added to its manager, so removal is only passed on
     * for attached fragments.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only destroy fragments that are still added
        if (((Fragment) object).isAdded()) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces all pages to be recreated when the data set changes
        return PagerAdapter.POSITION_NONE;
    }

}
