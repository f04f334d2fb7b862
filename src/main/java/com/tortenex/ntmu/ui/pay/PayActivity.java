/*
 * Runs the recharge screen. It shows the diamond balance, a three-column grid of packages from
 * GoodsAdapter, an Alipay or WeChat choice and the order list from PayHistoryAdapter. initData
 * starts three independent requests, for diamonds, history and packages; their answers may arrive
 * in any order, and each fills only its own view. The pay button takes the package chosen in
 * GoodsAdapter and the pay way chosen, then asks the server for an order of that kind. onOrdered
 * reloads only the history.
 */
package com.tortenex.ntmu.ui.pay;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.AliPayBean;
import com.tortenex.ntmu.bean.GoodsBean;
import com.tortenex.ntmu.bean.PayHistroyBean;
import com.tortenex.ntmu.bean.WechatPayBean;
import com.tortenex.ntmu.net.NetService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 充值: the diamonds held, the packages on sale, Alipay or WeChat, and the orders made. Buying a
 * package makes an order; no payment SDK is in the app, so the order waits unpaid and the
 * diamonds stay as they were until the payment is made elsewhere.
 */
@Route(path = "/app/pay")
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /** The WeChat app id the order is made for. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The two pay labels keep the chosen way in their selected state and nowhere else; buy reads
     * it back from aliPayText.
     */
    private TextView balanceText, aliPayText, wechatPayText;
    private GoodsAdapter goodsAdapter;
    private PayHistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initData() {
        balanceText = findViewById(R.id.tv_balance);
        aliPayText = findViewById(R.id.tv_alipay);
        wechatPayText = findViewById(R.id.tv_wechat);
        aliPayText.setOnClickListener(this);
        wechatPayText.setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        // Alipay starts selected, and onClick only moves the selection from one label to the
        // other, so one of the two ways is always chosen.
        aliPayText.setSelected(true);

        goodsAdapter = new GoodsAdapter(this);
        RecyclerView goodsList = findViewById(R.id.rv_goods);
        goodsList.setLayoutManager(new GridLayoutManager(this, 3));
        goodsList.setAdapter(goodsAdapter);
        historyAdapter = new PayHistoryAdapter(this);
        RecyclerView historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);

        // Each load reports an error by toast only and leaves its view as it was.
        loadDiamonds();
        loadHistory();
        NetService.Companion.getInstance(this).loadGoodsList(new Callback<List<GoodsBean>>() {
            @Override
            public void onSuccess(int nextPage, List<GoodsBean> list, int code) {
                goodsAdapter.setItems(list);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                ToastUtil.INSTANCE.showShortToast(PayActivity.this, msg);
            }

            // Every callback here answers isAlive with isRunning(), which ties each request to the
            // screen's running state.
            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void loadDiamonds() {
        NetService.Companion.getInstance(this).loadDiamonds(new Callback<DiamondsBean>() {
            @Override
            public void onSuccess(int nextPage, DiamondsBean bean, int code) {
                balanceText.setText(bean.getBalance());
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                ToastUtil.INSTANCE.showShortToast(PayActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    /**
     * Called at start and again after every order, so a new order appears in the list together
     * with its paid state.
     */
    private void loadHistory() {
        NetService.Companion.getInstance(this).loadPayHistory(new Callback<List<PayHistroyBean>>() {
            @Override
            public void onSuccess(int nextPage, List<PayHistroyBean> list, int code) {
                historyAdapter.setItems(list);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                ToastUtil.INSTANCE.showShortToast(PayActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_alipay || id == R.id.tv_wechat) {
            // Both labels are set together so that exactly one stays selected: a tap on WeChat
            // makes wechatPayText selected and aliPayText not.
            aliPayText.setSelected(id == R.id.tv_alipay);
            wechatPayText.setSelected(id == R.id.tv_wechat);
        } else if (id == R.id.tv_pay) {
            // getSelected gives null until a package is tapped, and buy turns that null into a
            // prompt.
            buy(goodsAdapter.getSelected());
        }
    }

    private void buy(GoodsBean goods) {
        if (goods == null) {
            // Nothing is sent while no package is chosen, e.g. right after the packages load.
            ToastUtil.INSTANCE.showShortToast(this, "请选择充值金额");
            return;
        }
        // Any state other than Alipay selected goes to WeChat; given the starting selection, that
        // means WeChat was tapped last.
        if (aliPayText.isSelected()) {
            // The package price is passed twice and its name once, and the order number in the
            // answer goes on to onOrdered.
            NetService.Companion.getInstance(this).requestAliPay(goods.getPrice(), goods.getPrice(), goods.getName(), new Callback<AliPayBean>() {
                @Override
                public void onSuccess(int nextPage, AliPayBean bean, int code) {
                    onOrdered(bean.getOrder_no());
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(PayActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        } else {
            // Matches the Alipay request with WECHAT_APP_ID added in front; both pay ways end in
            // onOrdered.
            NetService.Companion.getInstance(this).requestWechatPay(WECHAT_APP_ID, goods.getPrice(), goods.getPrice(), goods.getName(), new Callback<WechatPayBean>() {
                @Override
                public void onSuccess(int nextPage, WechatPayBean bean, int code) {
                    onOrdered(bean.getOrder_no());
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(PayActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        }
    }

    /**
     * The order is made but not paid: the app has no payment SDK to pay it with.
     */
    private void onOrdered(String orderNo) {
        ToastUtil.INSTANCE.showShortToast(this, "订单" + orderNo + "未支付");
        // Only the history is reloaded, so the new unpaid order appears while the diamond balance
        // stays as shown.
        loadHistory();
    }
}
