/*
 * Shows a room's gift panel: a horizontal recipient list, paged grids of gifts, a count picker,
 * the balance, and send and recharge buttons. openRoom must be called first. It stores the room id
 * and loads room info, which sets the balance, builds one empty grid page per total and fills the
 * recipient list, then loads page 0. Swiping loads the page in view. Taps on gifts, users, the
 * select-all box and the count spinner update selectedGift, selectedUsers and giftNum, and
 * sendGift reads them after a balance check. Outcomes go to the host through OnGiftListener.
 */
package com.tortenex.gift.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.view.GridSpacingItemDecoration;
import com.tortenex.gift.R;
import com.tortenex.gift.adapter.GiftAdapter;
import com.tortenex.gift.adapter.UserListAdapter;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.listener.OnGiftItemClickListener;
import com.tortenex.gift.listener.OnGiftListener;
import com.tortenex.gift.listener.OnSpinerItemClickListener;
import com.tortenex.gift.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 礼物视图
 */
public class GiftView extends FrameLayout implements View.OnClickListener, UserListAdapter.OnSeletedChangeListener, OnGiftItemClickListener, ViewPagerIndicator.OnSelectedPageListener {

    private Context context;
    private FrameLayout rootLayout;
    private View rootView;
    private FrameLayout allSelectLayout;
    private TextView sumText;
    private LinearLayout numLayout;
    private RecyclerView userRecycler;
    private ViewPager viewPager;
    private ViewPagerIndicator pageIndicator;
    private TextView moneyText;
    private TextView payButton;
    private TextView sendButton;
    private CheckBox allSelectBox;

    private LoadHelper loadHelper;
    private UserListAdapter userAdapter;

    /**
     * These three lists are indexed by page, so page i's view, gift list and adapter share index
     * i; loadGiftInfo rebuilds them together.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<List<GiftBean.ListBean.DataBean>> pageGiftLists = new ArrayList<>();
    private List<GiftAdapter> pageAdapters = new ArrayList<>();

    /**
     * Set to the first gift of the last page loaded, or to a tapped gift. While it is null,
     * sendGift does nothing.
     */
    private GiftBean.ListBean.DataBean selectedGift;//选择礼物

    /**
     * Kept in step with the user adapter by onSelectionChanged and by the select-all click, and
     * refilled in place.
     */
    List<GiftInfoBean.ListBean> selectedUsers = new ArrayList<>();//当前选择用户

    private CommonDialog dialog;
    private OnGiftListener giftListener;
    /**
     * Holds the adapter of the last page built; the pages themselves take their adapters from
     * pageAdapters.
     */
    private GiftAdapter giftAdapter;
    private SpinerPopWindow userPopWindow;
    private SpinerPopWindow numPopWindow;

    private List<GiftInfoBean.ListBean> userList = new ArrayList<>();
    /**
     * Count choices reuse the user bean: nickname holds the label and user_id holds the number, as
     * initNumOptions fills them.
     */
    private List<GiftInfoBean.ListBean> numOptions = new ArrayList<>();//数量选项

    /**
     * Count sent to each recipient. It starts at 1 and is replaced from the spinner.
     */
    private int giftNum = 1;
    private String roomId;
    /**
     * True while a send request is in flight, so repeated taps start no new request. The balance
     * check and both callbacks clear it.
     */
    private boolean sending;//发送中


    public GiftView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * With selectedUserId 0 the first user is preselected; otherwise the user with that id is.
     */
    public void openRoom(String roomId, String userId, int selectedUserId) {
        this.roomId = roomId;
        loadGiftInfo(roomId, userId, selectedUserId);
    }

    public void setOnGiftListener(OnGiftListener listener) {
        this.giftListener = listener;
    }

    /**
     * 根据xml动态加载视图
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated without a parent, so the XML root's layout attributes are not applied. The view
        // is attached by addView at the end of this method.
        rootView = LayoutInflater.from(context).inflate(R.layout.gift_layout_gift_view, null);
        rootLayout = rootView.findViewById(R.id.root_view);

        viewPager = rootView.findViewById(R.id.vp_gift);
        sendButton = rootView.findViewById(R.id.tv_send);
        moneyText = rootView.findViewById(R.id.tv_money);
        allSelectBox = rootView.findViewById(R.id.iv_all_selected);
        pageIndicator = rootView.findViewById(R.id.vpi_gift);

        allSelectLayout = rootView.findViewById(R.id.fl_status_all_selected);
        sumText = rootView.findViewById(R.id.tv_sum);
        numLayout = rootView.findViewById(R.id.ll_num);
        userRecycler = rootView.findViewById(R.id.rv_user);

        allSelectLayout.setOnClickListener(this);
        numLayout.setOnClickListener(this);
        allSelectBox.setOnClickListener(this);
        pageIndicator.setPageListener(this);

        payButton = rootView.findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Shows the starting count of 1 before any choice is made.
        sumText.setText(String.valueOf(giftNum));

        userAdapter = new UserListAdapter(this.context);
        userAdapter.setSelectedChangeListener(this);
        userRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        userRecycler.setAdapter(userAdapter);


        // LoadHelper shows load states over rootLayout: state 0 on success and state 1000 on
        // failure in the callbacks.
        loadHelper = new LoadHelper();
        loadHelper.register(rootLayout);

        // The count choices are built once here, before any click can open the spinner.
        initNumOptions();

        addView(rootView);
    }

    private void loadGiftInfo(String roomId, String userId, int selectedUserId) {
        NetService.getInstance(context).getGiftInfo(roomId, String.valueOf(DataHelper.INSTANCE.getUserId()), new Callback<GiftInfoBean>() {
            @Override
            public void onSuccess(int nextPage, GiftInfoBean data, int extra) {
                loadHelper.showState(0);
                moneyText.setText(String.valueOf(data.getMoney()));
                // The indicator gets the same total that sets the number of pages built below.
                pageIndicator.bindPager(viewPager, data.getTotal());

                // Cleared before rebuilding, so a later openRoom does not append new pages to the
                // old ones.
                pageGiftLists.clear();
                pageAdapters.clear();
                pageViews.clear();

                // One page per unit of total, each with an empty list that loadGiftList fills
                // later; total 3 gives pages 0 to 2 with three adapters.
                for (int i = 0; i < data.getTotal(); i++) {
                    pageGiftLists.add(new ArrayList<GiftBean.ListBean.DataBean>());
                    giftAdapter = new GiftAdapter(context, pageGiftLists.get(i));
                    giftAdapter.setSelectedPosition(i);
                    giftAdapter.setClickListener(GiftView.this);
                    pageAdapters.add(giftAdapter);
                    // createPageView reads pageAdapters.get(i), so the adapter must be added
                    // before this call.
                    pageViews.add(createPageView(context, i));
                }

                userList.clear();
                userList.addAll(data.getList());

                // With selectedUserId 0 the first user is chosen. Otherwise every user with a
                // matching id is marked, but selectedUsers keeps only the last match, and with no
                // match nobody is selected.
                selectedUsers.clear();
                if (userList.size() > 0) {
                    if (selectedUserId == 0) {
                        userList.get(0).setSelected(true);
                        selectedUsers.clear();
                        selectedUsers.add(userList.get(0));
                    } else {
                        for (GiftInfoBean.ListBean userBean : userList) {
                            if (userBean.getUser_id() == selectedUserId) {
                                userBean.setSelected(true);
                                selectedUsers.clear();
                                selectedUsers.add(userBean);
                            }
                        }
                    }

                }

                userAdapter.setItems(userList);

                MyPagerAdapter adapter = new MyPagerAdapter(context, pageViews);
                // A new adapter is set each time so that the pager shows the rebuilt page views.
                viewPager.setAdapter(adapter);

                // Only page 0 is loaded here; other pages load when the indicator reports them
                // selected.
                loadGiftList(0);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                loadHelper.showState(1000);
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
    }


    private void sendGift() {
        // A send in flight or no chosen gift returns silently; no recipient shows a toast instead.
        if (sending) return;
        if (selectedGift == null) return;
        if (selectedUsers.size() == 0) {
            ToastUtil.INSTANCE.showShortToast(context, "请选择收礼人");
            return;
        }
        sending = true;
        // The recipients are copied because later taps clear and refill selectedUsers in place.
        final List<GiftInfoBean.ListBean> users = new ArrayList<>();
        users.addAll(selectedUsers);
        final GiftBean.ListBean.DataBean gift = selectedGift;
        final int num = giftNum;

        // The balance is read back from the text moneyText shows, which loadGiftInfo and each
        // successful send set.
        int money = Integer.valueOf(moneyText.getText().toString());

        // Cost is recipients times count times price: 3 users, count 10 and price 5 need 150. A
        // lower balance opens the recharge dialog without sending a request.
        if (money < (users.size() * giftNum * selectedGift.getPrice())) {
            sending = false;
            showRechargeDialog("余额不足");
            return;
        }

        // Recipient ids are joined by the list's toString, such as "[12, 34]", and sent as get_id.
        List<String> userIds = new ArrayList<>();
        for (GiftInfoBean.ListBean user : users) {
            userIds.add(String.valueOf(user.getUser_id()));
        }

        NetService.getInstance(context).give(roomId, giftNum, String.valueOf(selectedGift.getPrice()),
                String.valueOf(DataHelper.INSTANCE.getUserId()), userIds.toString(),
                String.valueOf(selectedGift.getId()), new Callback<DiamondsBean>() {
                    @Override
                    public void onSuccess(int nextPage, DiamondsBean data, int extra) {
                        sending = false;
                        // The balance from the response replaces the shown one, so the next
                        // balance check uses it.
                        moneyText.setText(data.getBalance());
                        if (giftListener != null) {
                            // Calls onGiftSent once per recipient, with the gift and count that
                            // were sent, whatever has been picked since.
                            for (GiftInfoBean.ListBean user : users) {
                                giftListener.onGiftSent(gift, user.getNickname(), user.getUser_id(), user.getFace(),num);
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                        sending = false;
                        if (giftListener != null) {
                            giftListener.onSendFailed(msg);
                        }
                        // Besides the failure report, code 1000 also opens the recharge dialog
                        // with the server message.
                        if (1000 == code) {//弹出充值提示
                            showRechargeDialog(msg);
                        }
                    }

                    @Override
                    public boolean isAlive() {
                        return true;
                    }
                });
    }


    private void loadGiftList(final int page) {


        // page is zero-based here and sent one-based, so pager page 2 requests "3".
        NetService.getInstance(context).getGiftList(String.valueOf(page + 1), new Callback<GiftBean>() {
            @Override
            public void onSuccess(int nextPage, GiftBean data, int extra) {
                loadHelper.showState(0);

                // The page's list is replaced in place because its GiftAdapter holds this same
                // list object.
                pageGiftLists.get(page).clear();

                pageGiftLists.get(page).addAll(data.getList().getData());

                // The first gift of a non-empty page is marked and becomes selectedGift, so
                // swiping to a page changes the gift to send even without a tap.
                if (pageGiftLists.get(page).size() > 0) {
                    pageGiftLists.get(page).get(0).setSelected(true);
                    selectedGift = pageGiftLists.get(page).get(0);
                }

                pageAdapters.get(page).notifyDataSetChanged();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                loadHelper.showState(1000);
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
    }

    private void showRechargeDialog(String msg) {
        // The dialog and its text are made on the first call only; later calls show that same
        // dialog again.
        if (dialog == null) {
            dialog = new CommonDialog(context)
                    .setDialogTitle("提示")
                    .setContentText(msg)
                    .setLeftButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setRightButton("去充值", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right button closes the dialog and then hands control to the
                            // host's onRechargeClick.
                            dialog.dismiss();
                            if (giftListener != null) {
                                giftListener.onRechargeClick();
                            }
                        }
                    });
        }
        dialog.show();
    }

    private void initNumOptions() {

        // Each label is parsed into user_id, so "520" gives 520, which a spinner pick copies into
        // giftNum.
        String[] nums = {"1", "10", "38", "66", "99", "188", "520", "1314"};

        for (String num : nums) {
            GiftInfoBean.ListBean bean = new GiftInfoBean.ListBean();
            bean.setNickname(num);
            bean.setUser_id(Integer.valueOf(num));
            numOptions.add(bean);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The box and its frame toggle the same way. The box's selected flag records whether all
        // are selected, and selectedUsers is then refilled from the adapter.
        if (id == R.id.fl_status_all_selected || id == R.id.iv_all_selected) {
            if (allSelectBox.isSelected()) {
                userAdapter.deselectAll();
                allSelectBox.setSelected(false);
            } else {
                userAdapter.selectAll();
                allSelectBox.setSelected(true);
            }


            selectedUsers.clear();
            selectedUsers.addAll(userAdapter.getSelectedItems());

        }


        if (id == R.id.ll_num) {
            // The count spinner is created on the first tap and reused afterwards.
            if (numPopWindow == null) {

                numPopWindow = new SpinerPopWindow(context, numOptions, new OnSpinerItemClickListener() {
                    @Override
                    public void onSpinerItemClick(GiftInfoBean.ListBean selectBean) {
                        // The label shown and the number used come from the same bean, its
                        // nickname and its user_id.
                        sumText.setText(selectBean.getNickname());
                        giftNum = selectBean.getUser_id();
                    }
                });
            }
            numPopWindow.showAtAnchor(numLayout);
        }

        if (id == R.id.tv_send) {//送礼
            sendGift();
        }

        if (id == R.id.tv_pay) { //充值
            if (giftListener != null) {
                giftListener.onRechargeClick();
            }
        }
    }

    /**
     * Each page change fetches that page from the server again, even if it was loaded before.
     */
    @Override
    public void onPageSelected(int position) {
        loadGiftList(position);
    }


    @Override
    public void onGiftItemClick(GiftBean.ListBean.DataBean selectBean) {
        // A tap replaces the gift to send; loading a page can replace it again.
        selectedGift = selectBean;
    }


    /**
     * Keeps selectedUsers and the select-all box in step with taps in the user list.
     */
    @Override
    public void onSelectionChanged(List<GiftInfoBean.ListBean> selectedItems) {
        selectedUsers.clear();
        selectedUsers.addAll(selectedItems);

        if (userAdapter.isAllSelected()) {
            allSelectBox.setSelected(true);
        } else {
            allSelectBox.setSelected(false);
        }
    }


    /**
     * Serves the prebuilt page views by index; it adds them to the container and removes them, but
     * creates none.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        private Context context;


        public MyPagerAdapter(Context context, List<View> pageViews) {
            this.context = context;
            this.pageViews = pageViews;

        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));


            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    /**
     * Builds a four-column grid with spacing 20 for one page. It must run after that page's
     * adapter is in pageAdapters.
     */
    private View createPageView(Context context, int position) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.gift_item_viewpager, null, false);
        RecyclerView recyclerView = pageView.findViewById(R.id.gift_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(pageAdapters.get(position));

        return pageView;
    }


    /**
     * Required by the indicator's listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
