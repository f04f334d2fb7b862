/*
 * Searches items by keyword and shows them in a paged list with pull-to-refresh and load-more. A
 * search from the box, or a refresh, resets paging to page 1 and captures the current search text,
 * while load-more reuses the stored keyword and page. loadData's callback either replaces or
 * extends items and then stores the page number the server returned. The items list is shared with
 * SearchAdapter, so every change is followed by notifyDataSetChanged.
 */
package com.tortenex.ntmu.ui.search;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.view.search.SearchView;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.SearchItemBean;
import com.tortenex.ntmu.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Route(path = "/app/search")
public class SearchActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Modes passed to loadData; they decide whether a response replaces items or extends them.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    XRecyclerView recyclerView;
    SearchView searchView;
    ImageView backButton;
    SearchAdapter adapter;

    List<SearchItemBean> items = new ArrayList<>();
    /**
     * Page to request next; it is reset to 1 on refresh and replaced by nextPage after each
     * success.
     */
    private int page = 1;
    String keyword;
    LoadHelper loadHelper;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_search;
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.rv_search);
        searchView = findViewById(R.id.sv_search);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                adapter.setKeyWord(key);
                loadData(MODE_REFRESH);
            }
        });
        adapter = new SearchAdapter(items, this);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadHelper = new LoadHelper();
        loadHelper.register(recyclerView);
        loadHelper.showState(0);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setResults(List<SearchItemBean> list) {
        // An empty result still clears the old rows before showing state 501, so results for an
        // earlier keyword do not stay visible.
        if (list.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
            loadHelper.showState(501);
        } else {
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendResults(List<SearchItemBean> list) {
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void loadData(final int mode) {
        if (mode == MODE_REFRESH) {
            page = 1;
            keyword = searchView.getSearchText();
        }
        // State 503 is shown for every request and is replaced with state 0 only on success.
        loadHelper.showState(503);
        NetService.Companion.getInstance(this).searchItems(page, keyword, new Callback<List<SearchItemBean>>() {
            @Override
            public void onSuccess(int nextPage, List<SearchItemBean> list, int code) {
                loadHelper.showState(0);
                recyclerView.finishLoading();
                // mode is captured per call, so each response is handled by the mode of the
                // request that produced it, not by a later one.
                if (mode == MODE_REFRESH) {
                    setResults(list);
                }
                if (mode == MODE_LOAD_MORE) {
                    appendResults(list);
                }
                // Example: a refresh that returns nextPage 2 makes the next onLoadMore request
                // page 2 with the same keyword.
                page = nextPage;
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                recyclerView.finishLoading();
                // On failure the page is not advanced, and the error view's click handler retries
                // as a full refresh, dropping any load-more position.
                loadHelper.setErrorCallback(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(MODE_REFRESH);
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(MODE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadData(MODE_LOAD_MORE);
    }
}
