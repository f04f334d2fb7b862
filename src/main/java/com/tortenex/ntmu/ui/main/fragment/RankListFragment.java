/*
 * Shows one leaderboard: the first three entries in a header view of an XRecyclerView, and the
 * rest as RankAdapter rows. The arguments set the board type and, for room boards, the room id;
 * the day, week and all tabs set period and call loadRank. loadRank asks NetService for the board,
 * sending a server code from getRankCode for charm and contribution, or the room id and raw period
 * for room boards, and on success passes the list to updateRankList. rankList is shared with the
 * adapter, so updateRankList refills it in place and then notifies the adapter, while LoadHelper
 * shows the loading, empty and error states over the list.
 */
package com.tortenex.ntmu.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.RankBean;
import com.tortenex.ntmu.net.NetService;
import com.tortenex.ntmu.ui.main.adapter.RankAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RankListFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * TYPE_CHARM and TYPE_CONTRIBUTION become server codes through getRankCode. TYPE_ROOM uses the
     * room request instead and hides the all-time tab.
     */
    public static final int TYPE_CHARM = 0;
    public static final int TYPE_CONTRIBUTION = 1;
    public static final int TYPE_ROOM = 2;
    public static final String rankTypeKey = "rank_type";
    public static final String roomIdKey = "room_id";
    /**
     * These values are also sent unchanged as the room request's period, so renumbering them
     * changes that request.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_ALL = 2;

    LinearLayout rootLayout;
    //头部相关
    private LinearLayout firstLayout, secondLayout, thirdLayout;
    private ImageView firstAvatar, secondAvatar, thirdAvatar;
    private TextView firstName, secondName, thirdName;
    private TextView firstContent, secondContent, thirdContent;
    private TextView dayTab, weekTab, allTab;
    private XRecyclerView recyclerView;
    private RankAdapter adapter;
    //数据相关
    private int rankType;
    /**
     * Starts at 0, PERIOD_DAY, which matches the day tab that initViews marks as selected.
     */
    private int period;
    /**
     * This same list object is given to RankAdapter. It is only cleared and refilled, never
     * replaced, so the adapter always reads the current contents.
     */
    private List<RankBean> rankList = new ArrayList<>();
    private LoadHelper loadHelper;
    private String roomId;
    private Context context;

    public static RankListFragment newInstance(int rankType) {
        RankListFragment rankFragment = new RankListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(rankTypeKey, rankType);
        rankFragment.setArguments(arguments);
        return rankFragment;
    }

    /**
     * Only this factory stores a room id; instances from newInstance read null for it.
     */
    public static RankListFragment newRoomInstance(int rankType, String roomId) {
        RankListFragment rankFragment = new RankListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(rankTypeKey, rankType);
        arguments.putString(roomIdKey, roomId);
        rankFragment.setArguments(arguments);
        return rankFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank_list;
    }

    @Override
    public void initViews(@NotNull View rootView) {
        context = getContext();
        // Requires the arguments set by one of the two factories; a fragment built any other way
        // has none to read.
        rankType = getArguments().getInt(rankTypeKey);
        roomId = getArguments().getString(roomIdKey);
        // Inflated without a parent, so it has no layout params; the next line gives it full width
        // and wrapped height.
        View headView = LayoutInflater.from(context).inflate(R.layout.main_rank_list_head, null);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new RankAdapter(rankList, context);

        rootLayout = headView.findViewById(R.id.root_ll);

        firstLayout = headView.findViewById(R.id.ll__rank_one);
        firstAvatar = headView.findViewById(R.id.iv_avter_one);
        firstName = headView.findViewById(R.id.tv_name_one);
        firstContent = headView.findViewById(R.id.tv_content_one);

        secondLayout = headView.findViewById(R.id.ll__rank_two);
        secondAvatar = headView.findViewById(R.id.iv_avter_two);
        secondName = headView.findViewById(R.id.tv_name_two);
        secondContent = headView.findViewById(R.id.tv_content_two);

        thirdLayout = headView.findViewById(R.id.ll__rank_three);
        thirdAvatar = headView.findViewById(R.id.iv_avter_three);
        thirdName = headView.findViewById(R.id.tv_name_three);
        thirdContent = headView.findViewById(R.id.tv_content_three);

        dayTab = rootView.findViewById(R.id.tv_rank_day);
        weekTab = rootView.findViewById(R.id.tv_rank_week);
        allTab = rootView.findViewById(R.id.tv_rank_all);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_rank_list);

        recyclerView.setLoadingListener(this);
        // Only pull to refresh stays on; onLoadMore would just reload the whole board anyway.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The header sits above the adapter rows, which is why the adapter numbers its rows from
        // 4.
        recyclerView.addHeaderView(headView);

        dayTab.setSelected(true);
        weekTab.setSelected(false);
        allTab.setSelected(false);

        loadHelper = new LoadHelper();
        loadHelper.register(recyclerView);

        // Contribution boards get the yellow background, and charm and room boards both take the
        // orange one.
        if (rankType == RankListFragment.TYPE_CONTRIBUTION) {
            rootLayout.setBackgroundResource(R.drawable.main_bg_rank_yellow);
        } else {
            rootLayout.setBackgroundResource(R.drawable.main_bg_rank_orange);
        }
        // The callbacks set a new LoadHelper state when the request finishes: 0 on success, and
        // 1000 on a room-board error.
        loadRank();
        loadHelper.showState(503);
    }

    /**
     * Server rank code for the current rank type and period.
     */
    public int getRankCode() {
        // Charm maps day, week and all to 4, 1 and 0, and contribution maps them to 5, 3 and 2, so
        // a contribution board on the week tab requests code 3. Any other type, room included,
        // falls through to 0, the same code as charm all-time; the room path of loadRank does not
        // call this.
        if (rankType == TYPE_CHARM) {
            if (period == PERIOD_DAY) {
                return 4;
            } else if (period == PERIOD_WEEK) {
                return 1;
            } else if (period == PERIOD_ALL) {
                return 0;
            }
        }

        if (rankType == TYPE_CONTRIBUTION) {
            if (period == PERIOD_DAY) {
                return 5;
            } else if (period == PERIOD_WEEK) {
                return 3;
            } else if (period == PERIOD_ALL) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Each branch marks only its own tab as selected and reloads, even when that tab was
        // already selected. Clicks on other views change nothing.
        int viewId = v.getId();
        if (viewId == R.id.tv_rank_week) {
            period = PERIOD_WEEK;
            weekTab.setSelected(true);
            allTab.setSelected(false);
            dayTab.setSelected(false);
            loadRank();
        }
        if (viewId == R.id.tv_rank_all) {
            period = PERIOD_ALL;
            weekTab.setSelected(false);
            allTab.setSelected(true);
            dayTab.setSelected(false);
            loadRank();
        }

        if (viewId == R.id.tv_rank_day) {
            period = PERIOD_DAY;
            weekTab.setSelected(false);
            allTab.setSelected(false);
            dayTab.setSelected(true);
            loadRank();
        }
    }

    private void updateRankList(List<RankBean> rankBeans) {
        // Hidden on every update for room boards, so after the first load they offer only the day
        // and week tabs.
        if (rankType == TYPE_ROOM) {
            allTab.setVisibility(View.GONE);
        }
        // The list is cleared and all three header slots hidden first, so a shorter result leaves
        // nothing from the previous period on screen.
        rankList.clear();
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);

        // An empty result passes 501 to LoadHelper and leaves both the header and the rows empty.
        if (rankBeans.size() >= 1) {
            firstLayout.setVisibility(View.VISIBLE);
            RankBean firstBean = rankBeans.get(0);
            ImgUtil.INSTANCE.loadCircle(context, firstBean.getFace(), firstAvatar, R.drawable.common_avter_placeholder);
            firstName.setText(firstBean.getNickname());
            // Same scaling as RankAdapter: the integer after the first colon is multiplied by 100
            // in place, so "x:7" shows as "x:700".
            String value = firstBean.getEarning_total().substring(firstBean.getEarning_total().indexOf(":") + 1);
            firstContent.setText(firstBean.getEarning_total().replace(value, "" + (Integer.parseInt(value) * 100)));
            firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            loadHelper.showState(501);
        }

        if (rankBeans.size() >= 2) {
            secondLayout.setVisibility(View.VISIBLE);
            RankBean twoBean = rankBeans.get(1);
            ImgUtil.INSTANCE.loadCircle(context, twoBean.getFace(), secondAvatar, R.drawable.common_avter_placeholder);
            secondName.setText(twoBean.getNickname());
            String value = twoBean.getEarning_total().substring(twoBean.getEarning_total().indexOf(":") + 1);
            secondContent.setText(twoBean.getEarning_total().replace(value, "" + (Integer.parseInt(value) * 100)));
            secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // Rows appear only when at least three entries arrived. With 5 entries, indices 0 to 2
        // fill the header and indices 3 and 4 become adapter rows shown as 4 and 5. With one or
        // two entries, rankList stays empty.
        if (rankBeans.size() >= 3) {
            thirdLayout.setVisibility(View.VISIBLE);
            RankBean threeBean = rankBeans.get(2);
            ImgUtil.INSTANCE.loadCircle(context, threeBean.getFace(), thirdAvatar, R.drawable.common_avter_placeholder);
            thirdName.setText(threeBean.getNickname());
            String value = threeBean.getEarning_total().substring(threeBean.getEarning_total().indexOf(":") + 1);
            thirdContent.setText(threeBean.getEarning_total().replace(value, "" + (Integer.parseInt(value) * 100)));
            rankList.addAll(rankBeans.subList(3, rankBeans.size()));
            thirdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Needed because the adapter reads rankList directly and hears of the clear and addAll
        // only through this call.
        adapter.notifyDataSetChanged();
    }

    private void loadRank() {
        // On both paths, success and error call refreshComplete, so the pull-to-refresh indicator
        // ends whatever the outcome.
        if (rankType != TYPE_ROOM) {
            NetService.Companion.getInstance(context).loadRankList(getRankCode(), new Callback<List<RankBean>>() {
                @Override
                public void onSuccess(int nextPage, List<RankBean> rankBeans, int code) {
                    loadHelper.showState(0);
                    recyclerView.refreshComplete();
                    updateRankList(rankBeans);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    recyclerView.refreshComplete();
                    // The error goes to LoadHelper together with a retry listener that reruns
                    // loadRank for the period selected at that time.
                    loadHelper.setErrorCallback(code, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRank();
                        }
                    });
                }

                @Override
                public boolean isAlive() {
                    return isAttached();
                }
            });

        } else {
            // The raw period value is sent with the room id; roomId is null unless the fragment
            // came from newRoomInstance.
            NetService.Companion.getInstance(context).loadRoomRankList(roomId, period, new Callback<List<RankBean>>() {
                @Override
                public boolean isAlive() {
                    return isAttached();
                }

                @Override
                public void onSuccess(int nextPage, List<RankBean> rankBeans, int code) {
                    loadHelper.showState(0);
                    recyclerView.refreshComplete();
                    updateRankList(rankBeans);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    // Unlike the other path, a room error sets state 1000 and registers no retry
                    // listener.
                    loadHelper.showState(1000);
                    recyclerView.refreshComplete();
                }

            });
        }
    }

    @Override
    public void onRefresh() {
        loadRank();
    }

    @Override
    public void onLoadMore() {
        loadRank();
    }


}
