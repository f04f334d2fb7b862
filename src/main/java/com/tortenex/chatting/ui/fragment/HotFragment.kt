/*
 * Shows a two-column grid of hot chat entries fetched page by page from NetService, reloading from
 * page 1 whenever the fragment resumes with a logged-in user or a RefreshEvent arrives. onRefresh
 * resets currentPage and disables load-more, loadHotChats requests currentPage, and its callback
 * either replaces or appends items and stores the page the server returns for the next request.
 * Load-more is switched on only after a refresh succeeds and is switched off again by noMore.
 * LoadHelper shows the list's load state and an error view whose click retries as a refresh.
 * EventBus registration in initViews is paired with unregistration in onDestroyView.
 */
package com.tortenex.chatting.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ChatListBean
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.ChatHotListAdapter
import com.tortenex.chatting.ui.adapter.SpaceItemDecoration
import com.tortenex.common.bean.event.RefreshEvent
import com.tortenex.common.core.BaseFragment
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DensityUtil
import com.tortenex.common.util.LoadHelper
import com.tortenex.common.util.LoginHelper
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.view.xrecyclerview.XRecyclerView
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.chatting_fragment_hot.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var adapter: ChatHotListAdapter
    private lateinit var loadHelper: LoadHelper

    override fun getLayoutId(): Int = R.layout.chatting_fragment_hot

    override fun initViews(view: View) {

        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so each initViews needs a matching onDestroyView.
        EventBus.getDefault().register(this)

        adapter = ChatHotListAdapter(activity!!)
        hot_rv.layoutManager = GridLayoutManager(hostContext, 2)
        hot_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(hostContext!!, 8f)))
        hot_rv.adapter = adapter
        hot_rv.setLoadingListener(this)
        // Load-more stays off until a refresh succeeds, so a later-page request cannot go out
        // before the first page has set currentPage.
        hot_rv.setLoadingMoreEnabled(false)
        hot_rv.setPullRefreshEnabled(true)
        loadHelper = LoadHelper()
        loadHelper.register(hot_rv)
    }

    override fun onResume() {
        super.onResume()
        // Only logged-in users trigger a load, and every resume reloads from page 1 rather than
        // keeping earlier pages.
        if (LoginHelper.INSTANCE.isLoggedIn()) onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(bean: RefreshEvent) {
        // Going through onResume keeps the login check for event-driven reloads.
        onResume()
    }

    /**
     * type picks replace (REFRESH) or append (LOAD_MORE) in the callback; any other value only
     * updates currentPage.
     */
    private fun loadHotChats(type: Int) {
        NetService.getInstance(hostContext!!).getHotChats(currentPage, object : Callback<ArrayList<ChatListBean>> {
            override fun onSuccess(nextPage: Int, bean: ArrayList<ChatListBean>, code: Int) {
                loadHelper.showState(code)
                // REFRESH replaces the list and ends pull-to-refresh; LOAD_MORE appends and ends
                // load-more.
                if (type == REFRESH) {
                    adapter.setItems(bean)
                    // The response can arrive after the view is torn down, when the synthetic
                    // hot_rv reference is null.
                    if (hot_rv != null) {
                        hot_rv?.refreshComplete()
                        hot_rv?.setLoadingMoreEnabled(true)
                    }
                } else if (type == LOAD_MORE) {
                    adapter.addItems(bean)
                    if (hot_rv != null) {
                        hot_rv?.loadMoreComplete()
                    }
                }
                // The page returned by the server is sent with the next request.
                currentPage = nextPage
            }

            override fun noMore() {
                // Hides load-more once the server has no further pages; it comes back only after
                // the next successful refresh.
                hot_rv?.setLoadingMoreEnabled(false)
            }

            override fun onError(msg: String, t: Throwable, code: Int) {
                // The retry click reloads as a refresh, so the returned items replace the list
                // instead of being appended.
                loadHelper.setErrorCallback(code,
                    View.OnClickListener { loadHotChats(REFRESH) })
                ToastUtil.showMessage(hostContext!!, msg)
            }

            override fun isAlive(): Boolean {
                // Reports whether this fragment is still attached.
                return isAttached
            }
        })
    }

    override fun onRefresh() {
        // After pages have been loaded, currentPage holds the server's next page; resetting it to
        // 1 makes the refresh fetch the first page again.
        currentPage = 1
        hot_rv?.setLoadingMoreEnabled(false)
        loadHotChats(REFRESH)
    }

    override fun onLoadMore() {
        loadHotChats(LOAD_MORE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Request-type flags passed to loadHotChats.
         */
        private const val REFRESH = 0
        private const val LOAD_MORE = 1

        @JvmStatic
        fun newInstance(): HotFragment {
            return HotFragment()
        }
    }
}
