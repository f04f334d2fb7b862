/*
 * Shows the charm and contribution leaderboards as two swipeable RankListFragment pages under a
 * tab strip. initViews fills the page list and attaches the adapter to the ViewPager before
 * linking the TabLayout, whose tab labels come from getPageTitle.
 */
package com.tortenex.ntmu.ui.main.fragment;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.ntmu.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RankFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Index 0 is charm and index 1 is contribution. titles must keep the same order and length,
     * since both are read by the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"魅力榜", "贡献榜"};

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank;
    }

    @Override
    public void initViews(@NotNull View rootView) {
        fragments.add(RankListFragment.newInstance(RankListFragment.TYPE_CHARM));
        fragments.add(RankListFragment.newInstance(RankListFragment.TYPE_CONTRIBUTION));
        tabLayout = rootView.findViewById(R.id.tl_rank);
        viewPager = rootView.findViewById(R.id.vp_rank);
        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        // With this one-argument form, the tabs are rebuilt from the page titles whenever the
        // adapter's data changes.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
