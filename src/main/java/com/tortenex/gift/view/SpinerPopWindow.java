/*
 * Shows a list of gift entries in a popup backed by a vertical RecyclerView and SpinerAdapter, and
 * passes the user's choices back to the caller. Both constructors store the list and listener and
 * set the mode before initView, because the adapter receives the mode when it is created. The
 * window itself is the adapter's item-click listener. Selection changes go through an inner
 * adapter listener that reads selectedListener at call time, so that listener can be set or
 * replaced after construction.
 */
package com.tortenex.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tortenex.gift.R;
import com.tortenex.gift.adapter.SpinerAdapter;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.listener.OnSpinerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The click-listener constructor sets userMode to false, and a click dismisses the window. The
 * OnSelectedListener constructor sets it to true, and selection changes are reported without
 * dismissing.
 */
public class SpinerPopWindow extends PopupWindow implements OnSpinerItemClickListener {

    private LayoutInflater inflater;
    private OnSpinerItemClickListener itemClickListener;
    OnSelectedListener selectedListener;

    private RecyclerView recyclerView;
    private SpinerAdapter adapter;
    private List<GiftInfoBean.ListBean> items = new ArrayList<>();
    private boolean userMode = false;

    public interface OnSelectedListener {
        void onSelected(List<GiftInfoBean.ListBean> selected);
    }

    public SpinerPopWindow(Context context, List<GiftInfoBean.ListBean> items, OnSpinerItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemClickListener = listener;

        userMode = false;
        initView(context);
    }

    public SpinerPopWindow(Context context, List<GiftInfoBean.ListBean> items, OnSelectedListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedListener = listener;

        userMode = true;
        initView(context);
    }

    /**
     * The window is focusable so it takes touch and key focus. A non-null background lets it react
     * to touches outside its content.
     */
    private void initView(Context context) {
        View view = inflater.inflate(R.layout.gift_spiner_window_layout, null);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        adapter = new SpinerAdapter(context, items, userMode);
        adapter.setItemClickListener(this);
        adapter.setSelectedListener(new SpinerAdapter.OnSelectedListener() {
            @Override
            public void onSelectionChanged(List<GiftInfoBean.ListBean> selected) {
                if (selectedListener != null) {
                    selectedListener.onSelected(selected);
                }
            }
        });
        recyclerView = view.findViewById(R.id.spiner_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Places the popup's horizontal centre on the anchor's left edge and its top 100 px above the
     * anchor's top.
     */
    public void showAtAnchor(LinearLayout anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Gravity 0 places the popup at absolute screen coordinates. For example, an anchor at
        // (400, 800) with a popup width of 200 places it at (300, 700). The window's width is
        // left to wrap its content, so the content is measured for it.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getContentView().getMeasuredWidth() / 2, location[1] - 100);
    }

    /**
     * Forwards the click if a listener is set, then dismisses the window either way.
     */
    @Override
    public void onSpinerItemClick(GiftInfoBean.ListBean item) {
        if (itemClickListener != null) {
            itemClickListener.onSpinerItemClick(item);
        }
        dismiss();
    }


}
