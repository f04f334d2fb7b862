/*
 * Hosts a three-page message screen: a conversation list and two FriendFragment lists (arguments 1
 * and 2), switched through a ViewPager tied to a TabLayout. initViews builds the pages and wires
 * the adapter, and then initTabs swaps each tab for a custom view, keeping the first tab's dot
 * view in newPointView. The conversation page reports new messages through onNewMessage, which
 * shows the dot while the unread total is above zero, and selecting the first page hides it. The
 * ignore button marks all conversations read and posts an empty C2CMsgBean on the EventBus.
 */
package com.tortenex.ntmu.ui.main.fragment;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.core.msg.MsgManager;
import com.tortenex.ntmu.R;
import com.tortenex.user.view.conversation.ConversationFragment;
import com.tortenex.user.view.news.FriendFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class NewsFragment extends BaseFragment implements ConversationFragment.OnNewMsgListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages in tab order. titles must keep the same length and order, because the adapter and
     * initTabs both index it by the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"消息", "关注", "粉丝"};
    private TextView ignoreText, newPointView;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_news;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(@NotNull View rootView) {
        conversationFragment = ConversationFragment.newInstance();
        // Registered before the tabs exist. onNewMessage uses newPointView, which is only set once
        // initTabs has run.
        conversationFragment.setOnNewMsgListener(this);
        fragments.add(conversationFragment);
        fragments.add(FriendFragment.newInstance(1));
        fragments.add(FriendFragment.newInstance(2));

        tabLayout = rootView.findViewById(R.id.tl_news);
        viewPager = rootView.findViewById(R.id.vp_news);
        ignoreText = rootView.findViewById(R.id.tv_igone);
        ignoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking happens before the event is posted, so anything reacting to the event
                // finds the conversations already read.
                MsgManager.INSTANCE.markAllConversationsRead();
                EventBus.getDefault().post(new C2CMsgBean());
            }
        });

        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        // Passing false for autoRefresh stops the tabs from being rebuilt when the adapter reports
        // changes, which would drop the custom views set in initTabs.
        tabLayout.setupWithViewPager(viewPager, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Opening the conversation page hides the dot even if unread messages remain; the
                // next onNewMessage shows it again.
                if (position == 0) {
                    newPointView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This must follow setupWithViewPager, which creates one tab per page; before that the tab
        // count is zero.
        initTabs();
    }

    /**
     * The title text is set inside the custom view, because the custom layout takes the place of
     * the default tab label.
     */
    private void initTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(R.layout.main_news_tab);
            }
            if (i == 0) {
                newPointView = tabAt.getCustomView().findViewById(R.id.new_point);
            }

            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_tab_title)).setText(titles[i]);

        }
    }

    ConversationFragment conversationFragment;

    @Override
    public void onNewMessage() {
        if (MsgManager.INSTANCE.getUnreadTotal() > 0) {
            newPointView.setVisibility(View.VISIBLE);
        } else {
            newPointView.setVisibility(View.GONE);
        }
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances built in initViews; FragmentPagerAdapter only asks for a page that
         * its child manager does not hold yet.
         */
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
