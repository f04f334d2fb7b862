/*
 * Lists chats from getFollowChats in a two-column pull-to-refresh grid. onResume and the
 * RefreshEvent subscriber go through onRefresh, which resets paging and calls fetchChats. The
 * request callback replaces or appends adapter items, drives LoadHelper's empty, error or normal
 * state, and turns load-more on or off. The page field is shared: the refresh path sets it to 1,
 * and the callback overwrites it with the page the response reports.
 */
package com.tortenex.chatting.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ChatListBean
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.ChatFollowListAdapter
import com.tortenex.chatting.ui.adapter.SpaceItemDecoration
import com.tortenex.common.bean.event.RefreshEvent
import com.tortenex.common.core.BaseFragment
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DensityUtil
import com.tortenex.common.util.LoadHelper
import com.tortenex.common.util.LoginHelper
import com.tortenex.common.view.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var adapter: ChatFollowListAdapter
    private lateinit var loadHelper: LoadHelper
    /**
     * Page sent with the next request; onLoadMore never changes it, so it advances only when a
     * response reports a new page.
     */
    private var page = 1
    private val refreshType = 0
    private val loadMoreType = 1

    override fun getLayoutId(): Int = R.layout.chatting_fragment_follow


    override fun initViews(view: View) {
        // Registered here and unregistered in onDestroyView, so events stop arriving once the view
        // is destroyed.
        EventBus.getDefault().register(this)
        adapter = ChatFollowListAdapter(activity!!)

        val recyclerView = this.view!!.findViewById<XRecyclerView>(R.id.follow_rv)
        recyclerView.layoutManager = GridLayoutManager(hostContext, 2)

        recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(hostContext!!, 8f)))

        recyclerView.adapter = adapter
        recyclerView.setLoadingListener(this)
        // Load-more stays off until the first refresh succeeds, which turns it on in the refresh
        // branch below.
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setPullRefreshEnabled(true)

        loadHelper = LoadHelper()
        loadHelper.register(this.view!!.findViewById(R.id.follow_rv))

    }

    override fun onResume() {
        super.onResume()
        if (LoginHelper.INSTANCE.isLoggedIn()) {
            onRefresh()
        }
    }

    private fun fetchChats(requestType: Int) {

        NetService.getInstance(hostContext!!).getFollowChats(page, object : Callback<ArrayList<ChatListBean>> {
            override fun onSuccess(page: Int, data: ArrayList<ChatListBean>, code: Int) {
                handleSuccess(page, data, code)
            }

            private fun handleSuccess(page: Int, chatListBeans: ArrayList<ChatListBean>, code: Int) {

                // Compares the field before it is overwritten below: the empty message shows only
                // when the request was for page 1 and returned zero items.
                if (this@FollowFragment.page == 1 && chatListBeans.size == 0) {
                    loadHelper.setEmptyCallback(R.drawable.common_error_bg,
                            "还没有自己感兴趣的房间？\n 快去热门聊天室看看吧~")
                } else {
                    loadHelper.showState(code)
                }

                // A refresh replaces the adapter's items and re-enables load-more; a load-more
                // appends and ends the footer's loading state.
                if (requestType == refreshType) {
                    adapter.setItems(chatListBeans)

                    val followRv = view?.findViewById<XRecyclerView>(R.id.follow_rv)
                    followRv?.refreshComplete()
                    followRv?.setLoadingMoreEnabled(true)
                } else if (requestType == loadMoreType) {
                    adapter.addItems(chatListBeans)
                    val followRv = view?.findViewById<XRecyclerView>(R.id.follow_rv)
                    followRv?.loadMoreComplete()
                }

                // Example: if the response reports page 3, the next onLoadMore requests page 3 as
                // is.
                this@FollowFragment.page = page
            }

            override fun noMore() {
                val followRv = view?.findViewById<XRecyclerView>(R.id.follow_rv)
                followRv?.setLoadingMoreEnabled(false)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                // Retry reissues a refresh-type request, so a successful retry replaces the list.
                loadHelper.setErrorCallback(code,
                        View.OnClickListener { fetchChats(refreshType) })
            }

            override fun isAlive(): Boolean {
                return isAttached
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(bean: RefreshEvent) {
        onResume()
    }

    override fun onRefresh() {
        page = 1

        // Disabled before the request so no load-more can start while page 1 is loading.
        view?.findViewById<XRecyclerView>(R.id.follow_rv)?.setLoadingMoreEnabled(false)

        fetchChats(refreshType)
    }

    override fun onLoadMore() {
        fetchChats(loadMoreType)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    companion object {

        @JvmStatic
        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }
}
