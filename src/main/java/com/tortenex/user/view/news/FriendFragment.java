/*
 * Chooses one of two server lists from the integer stored under FRIEND_TYPE_KEY. It fetches that
 * list through NetService on every resume, refresh or load-more, and displays it with
 * FriendAdapter, an IndexBar side index and SuspensionDecoration headers. The single friends list
 * is shared by the adapter, the decoration and the index bar. Each load clears and refills it in
 * place, tags each entry, and then passes it to the index bar and the decoration. The load
 * callbacks use the adapter, index bar and decoration that initViews creates.
 */
package com.tortenex.user.view.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.view.decoration.SuspensionDecoration;
import com.tortenex.common.view.indexbar.IndexBar;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.user.R;
import com.tortenex.user.bean.FriendsBean;
import com.tortenex.user.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 主要显示朋友列表，包括关注和粉丝类型
 */
public class FriendFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * This list is never reassigned, because the adapter and the decoration hold this same
     * instance.
     */
    private List<FriendsBean> friends = new ArrayList<>();
    private FriendAdapter adapter;
    RecyclerView recyclerView;
    private SuspensionDecoration decoration;
    private TextView sideBarHint;
    private IndexBar indexBar;

    public static final String FRIEND_TYPE_KEY = "FRIEND_TYPE";
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_FANS = 2;
    /**
     * The default is overwritten in initViews from the fragment arguments.
     */
    private int friendType = TYPE_FOLLOW; //默认是关注

    /**
     * Stores the list type in the arguments so that initViews can read it back.
     */
    public static FriendFragment newInstance(int friendType) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRIEND_TYPE_KEY, friendType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_follower;
    }

    @Override
    public void initViews(@NotNull View view) {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is missing. That matches neither TYPE_FOLLOW nor
        // TYPE_FANS, so loadFriends would then request nothing.
        friendType = bundle.getInt(FRIEND_TYPE_KEY);
        adapter = new FriendAdapter(getActivity(), friends);
        recyclerView = view.findViewById(R.id.follow_rv);
        sideBarHint = view.findViewById(R.id.tvSideBarHint);
        indexBar = view.findViewById(R.id.indexBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration is built on the same list object that the adapter displays.
        recyclerView.addItemDecoration(decoration = new SuspensionDecoration(getActivity(), friends));
        indexBar.setHintTextView(sideBarHint).setNeedRealIndex(true).setLayoutManager(layoutManager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again each time the fragment comes back
        // into view.
        loadFriends();
    }

    public void loadFriends() {
        if (friendType == TYPE_FOLLOW) {
            // Always asks for page 0, so every call replaces the list instead of adding to it.
            NetService.getInstance(getActivity()).getFollowList(0, new Callback<List<FriendsBean>>() {
                @Override
                public void onSuccess(int nextPage, List<FriendsBean> followList, int status) {
                    // An empty response empties the list on screen as well.
                    friends.clear();
                    friends.addAll(followList);
                    adapter.notifyDataSetChanged();
                    // Tagging runs after the refill. Entries with state 1 are marked top and all
                    // get the same base index tag; every other entry is marked not top and tagged
                    // with its nickname. For example, a friend with state 0 named "Ann" is tagged
                    // "Ann".
                    for (int i = 0; i < friends.size(); i++) {
                        if (friends.get(i).getState() == 1) {
                            friends.get(i).setTop(true).setBaseIndexTag("房间中");
                        } else {
                            friends.get(i).setTop(false);
                            friends.get(i).setTag(friends.get(i).getNickname());
                        }
                    }
                    // The index bar and decoration get the list only after the tags are set.
                    indexBar.setSourceData(friends).invalidate(); //设置数据
                    decoration.setData(friends);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable error, int code) {
                    // Errors are shown as a short toast using the host context.
                    ToastUtil.INSTANCE.showShortToast(getHostContext(), msg);
                }

                @Override
                public boolean isAlive() {
                    // Ties the callback's liveness check to whether the fragment is still
                    // attached.
                    return isAttached();
                }
            });
        }
        // The fans request repeats the follow branch, with the same page 0 request, in-place
        // refill and tagging.
        if (friendType == TYPE_FANS) {
            //请求粉丝列表
            NetService.getInstance(getActivity()).getFansList(0, new Callback<List<FriendsBean>>() {
                @Override
                public void onSuccess(int nextPage, List<FriendsBean> fansList, int status) {
                    friends.clear();
                    friends.addAll(fansList);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < friends.size(); i++) {
                        if (friends.get(i).getState() == 1) {
                            friends.get(i).setTop(true).setBaseIndexTag("房间中");
                        } else {
                            friends.get(i).setTop(false);
                            friends.get(i).setTag(friends.get(i).getNickname());
                        }
                    }
                    indexBar.setSourceData(friends).invalidate(); //设置数据
                    decoration.setData(friends);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable error, int code) {
                    ToastUtil.INSTANCE.showShortToast(getHostContext(), msg);
                }

                @Override
                public boolean isAlive() {
                    return isAttached();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads page 0.
        loadFriends();
    }

    @Override
    public void onLoadMore() {
        // Load-more also reloads page 0 and replaces the current list.
        loadFriends();
    }
}
