/*
 * Fetches the user's two levels and shows each as a "Lv." grade plus an icon. initData binds the
 * views, registers a LoadHelper on the parent layout and calls loadLevel. On success, element 0
 * fills the charm views and element 1 fills the wealth views, both through showLevel. On failure,
 * a retry listener runs loadLevel again.
 */
package com.tortenex.user.view.level;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.bean.LevelBean;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 我的等级: the user's charm level (gifts received) and wealth level (gifts sent), in that order
 * from chat1005/chat_level.
 */
public class LevelActivity extends BaseActivity {
    private LoadHelper loadHelper;
    private ImageView charmIcon, wealthIcon;
    private TextView charmText, wealthText;

    /**
     * Starts the screen directly, with no result expected, unlike the screens launched through
     * createIntent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LevelActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_level;
    }

    @Override
    public void initData() {
        charmIcon = findViewById(R.id.iv_charm);
        wealthIcon = findViewById(R.id.iv_wealth);
        charmText = findViewById(R.id.tv_charm);
        wealthText = findViewById(R.id.tv_wealth);
        loadHelper = new LoadHelper();
        loadHelper.register(findViewById(R.id.ll_parent));
        loadLevel();
    }

    private void loadLevel() {
        NetService.getInstance(this).getMyLevel(new Callback<List<LevelBean>>() {
            @Override
            public void onSuccess(int nextPage, List<LevelBean> levels, int status) {
                // The status goes to the load helper before the level views are filled.
                loadHelper.showState(status);
                // Which level is which depends only on list order: element 0 is charm and element
                // 1 is wealth.
                showLevel(levels.get(0), charmIcon, charmText);
                showLevel(levels.get(1), wealthIcon, wealthText);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                loadHelper.setErrorCallback(status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry shows state 503, then requests the levels again.
                        loadHelper.showState(503);
                        loadLevel();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void showLevel(LevelBean level, ImageView icon, TextView text) {
        // For grade 5 the text reads "Lv.5".
        text.setText("Lv." + level.getGrade());
        // The placeholder shows until the icon loads.
        ImgUtil.INSTANCE.load(this, level.getIcon(), icon, R.drawable.common_charm_icon_placeholder_m);
    }
}
