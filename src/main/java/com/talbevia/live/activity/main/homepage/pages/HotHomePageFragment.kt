/*
 * Builds the hot tab of the home page as one main grid whose header holds a banner, a top grid, a
 * bottom grid and a horizontal strip of newly recommended anchors, each filled by its own LiveData
 * from the shared view model. Every tap records in listType which list it came from and asks the
 * view model to enter the room, and gotoRoom later reads listType to decide which anchors go into
 * ROOM_LIST for the live room screen. Two shared players hide or show the covers of the first two
 * top tiles and reload the live list when playback stops. An EventBus "refresh" message also
 * reloads the list.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.BannerHolderCreator
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotHeadAnchhorAdapter
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.utils.LivePlayerManager
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ibanner.Banner
import com.pince.logger.LogUtil
import com.pince.prouter.PRouter
import com.pince.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.RandomMemu
import com.galmeto.base.widget.LoadingDialog
import com.tencent.rtmp.ITXLivePlayListener
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    private var switchView: View? = null
    private var banner: Banner? = null
    private var recyclerTop: MaxRecyclerView? = null
    private var recyclerBottom: MaxRecyclerView? = null
    private var recycler: MaxRecyclerView? = null
    private var newrecomLayout: ConstraintLayout? = null
    private var info = ""


    private lateinit var adapter: HotAnchorAdapter
    private lateinit var adapterTop: HotHeadAnchhorAdapter//顶部分站的主播
    private lateinit var adapterBottom: HotAnchorAdapter//轮播主播
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder> //新晋推荐的主播

    /**
     * Set just before every enterRoom call. gotoRoom reads it: 0 gathers the top, bottom and main
     * lists, and 1 gathers only the new recommendations.
     */
    private var listType=0//区分进入的是哪个列表  0就是组装这列表，1就是新人推荐

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        LoadingDialog.getInstance().showLoadingDialog(activity, "")

        // The main grid and both header grids use the same span count from
        // RandomMemu.getHotSpan(), so header tiles line up with body tiles.
        val gridLayoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = gridLayoutManager
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header, recyclerView, false)
        banner = headerView.findViewById(R.id.bannerView)
        // Only the bottom margin of the banner content changes: 2dp is converted to pixels and the
        // params are set back so the banner applies them.
        banner?.let {
            it.getContentLayoutParams().let {layoutParams->
                layoutParams.bottomMargin=ViewUtil.dp2px(2F)
                it.setContentLayoutParams(layoutParams)
            }
        }
        newrecomLayout = headerView.findViewById<View>(R.id.newrecomlayout) as ConstraintLayout
        recyclerTop = headerView.findViewById(R.id.recyclertop)
        recyclerTop?.layoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        recyclerTop?.addItemDecoration(ReItemDecoration())
        adapterTop = HotHeadAnchhorAdapter()
        adapterTop.bindToRecyclerView(recyclerTop)
        recyclerBottom = headerView.findViewById(R.id.recyclerbottom)
        recyclerBottom?.layoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        recyclerBottom?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        adapterBottom.bindToRecyclerView(recyclerBottom)
        // The offset is 0 here and 1 for the main adapter, which carries the header view as its
        // first row.
        adapterBottom.setStartOffset(0)
        recycler = headerView.findViewById(R.id.recycler)
        recycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler?.addItemDecoration(NewRecomItemDecoration())
        newrecomAdapter = NewrecomAdapter()
        recycler?.adapter = newrecomAdapter

        banner?.setHolderCreator(BannerHolderCreator())
        // adapter is a lateinit assigned in createAdapter, so this line throws
        // UninitializedPropertyAccessException if initView ever runs before createAdapter.
        adapter.addHeaderView(headerView)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setStartOffset(1)
        recyclerView.addItemDecoration(GridItemDecoration())

        // listType must be set before enterRoom, because gotoRoom builds the room list from it.
        adapter.setOnItemClickListener { _, _, position ->
            val liveModel = adapter.data[position]
            listType=0
            viewModel.enterRoom(liveModel)
        }
        adapterTop.setOnItemClickListener { _, _, position ->
            val liveModel = adapterTop.data[position] as LiveModel
            listType=0
            // A tap shows the first-charge dialog instead of entering only when isXBCharge is
            // true, isReCharge is false, the user is not a manager and the tap is on position 0 or
            // 1. For example, tapping position 2 with the same flags enters the room directly.
            if(ConstantCacha.isXBCharge&&!(ConstantCacha.isReCharge)&&(!UserInfoManager.getUserInfo()!!.isManager)&&(position==0||position==1)) {
                FirstChargeDialog().show(fragmentManager!!)
            }else{
                viewModel.enterRoom(liveModel)
            }
        }

        adapterBottom.setOnItemClickListener { _, _, position ->
            val liveModel = adapterBottom.data[position]
            listType=0
            viewModel.enterRoom(liveModel)
        }
        newrecomAdapter.setOnItemClickListener { _, _, position ->
            val liveModel = newrecomAdapter.data[position]
            listType=1
            viewModel.enterRoom(liveModel)
        }
        // The first player is tied to the cover of top tile 0. When it stops, the player is
        // stopped with true and the whole live list is fetched again.
        LivePlayerManager.firstPlayer().setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {
                Log.d("onPlayEvent 第一个", event.toString())
                // The cover is looked up again on each event, because the tile may not be attached
                // at that moment. A null result is skipped by the ?. calls.
                val imageVA = adapterTop.getViewByPosition(recyclerTop, 0, com.boluo.live.R.id.ivCover)
                // 2004 开始播放；-2301 断开、2103 重连、2006 结束时停止并刷新；2007 加载中
                when (event) {
                    2004 -> imageVA?.visibility = View.GONE
                    -2301, 2103, 2006 -> {
                        imageVA?.visibility = View.VISIBLE
                        LivePlayerManager.firstPlayer().stopPlay(true)
                        viewModel.refreshLiveList()
                    }
                    2007 -> imageVA?.visibility = View.VISIBLE
                    else -> {
                    }
                }

            }

            override fun onNetStatus(param: Bundle?) {

            }
        })

        // Mirrors the first listener but drives the cover of top tile 1.
        LivePlayerManager.secondPlayer().setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {
                Log.d("onPlayEvent 第二个", event.toString())
                val imageVB = adapterTop.getViewByPosition(recyclerTop, 1, com.boluo.live.R.id.ivCover)
                when (event) {
                    2004 -> imageVB?.visibility = View.GONE
                    -2301, 2103, 2006 -> {
                        imageVB?.visibility = View.VISIBLE
                        LivePlayerManager.secondPlayer().stopPlay(true)
                        viewModel.refreshLiveList()
                    }
                    2007 -> imageVB?.visibility = View.VISIBLE
                    else -> {
                    }
                }
            }

            override fun onNetStatus(param: Bundle?) {

            }
        })

        // Only LivePlayerManager, the main adapter and the bottom adapter receive this fragment's
        // lifecycle events. adapterTop and newrecomAdapter are not registered.
        lifecycle.addObserver(LivePlayerManager)
        lifecycle.addObserver(adapter)
        lifecycle.addObserver(adapterBottom)
    }

    /**
     * Runs on first display and on refresh. It posts START_REFRESH_LIVE for other subscribers, and
     * this page's onEvent ignores that message, so the post does not loop back here.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        LoadingDialog.getInstance().showLoadingDialog(activity, "")
        viewModel.loadData()
        viewModel.refreshLiveList()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // A null value is ignored. An empty list hides the banner instead of leaving it blank.
        viewModel.bannerList().observe(this, Observer {
            if (it != null) {
                if (it.isEmpty()) {
                    banner?.visibility = View.GONE
                } else {
                    banner?.visibility = View.VISIBLE
                    banner?.setData(it)
                }
            }
        })

        viewModel.switchState().observe(this, Observer {
            if (it != null) {
                switchView?.let { itSwitchView ->
                    itSwitchView.visibility = if (it.isSwitchs) View.VISIBLE else View.GONE
                }
            }
        })
        // Unlike the banner and new-recommendation observers, these pass every value, null
        // included, straight to setNewData.
        viewModel.topAnchorList().observe(this, Observer { adapterTop.setNewData(it) })
        viewModel.bottomAnchorList().observe(this, Observer { adapterBottom.setNewData(it) })

        // An empty list hides the whole new-recommendation section and leaves the adapter's
        // earlier data in place.
        viewModel.newRecommendList().observe(this, Observer {
            if (it != null) {
                if (it.isEmpty()) {
                    newrecomLayout?.visibility = View.GONE
                } else {
                    newrecomLayout?.visibility = View.VISIBLE
                    newrecomAdapter.setNewData(it)
                }
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistering in onDestroy, so events arrive for the
        // fragment's whole life, even while its view is recreated.
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到刷新消息1")
        // Only the exact message "refresh" reloads the list. Any other MessageEvent is just
        // logged.
        if (messageEvent.message=="refresh"){
            LogUtil.d("收到刷新消息2")
            viewModel.refreshLiveList()
        }
    }

    /**
     * Assigns the lateinit field that initView and the click handlers use.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }


    /**
     * Passes a null bundle, so a refresh shows the loading dialog and fetches everything again,
     * just as the first load does.
     */
    override fun refresh() {
        lazyFetcher(null)
    }

    /**
     * Only the bottom grid's adapter is paused or resumed. The two top-tile players are left
     * alone.
     */
    fun pausePlay() {
        adapterBottom.pause()
    }

    fun resumePlay() {
        adapterBottom.resume()
    }

    /**
     * This tag is sent as fromType with every room navigation from this page.
     */
    override fun getFromType(): String {
        return "rm"
    }

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // With 2 top, 4 bottom and 10 main anchors and listType 0, ROOM_LIST holds 16 entries in
        // top, bottom, main order. With listType 1 it holds only the new recommendations, and any
        // other value leaves it empty.
        val roomList: MutableList<LiveModel> = mutableListOf()
        if (listType==0){
            roomList.addAll(adapterTop.data)
            roomList.addAll(adapterBottom.data)
            roomList.addAll(adapter.data)
        }else if(listType==1){
            roomList.addAll(newrecomAdapter.data)
        }

        // mutableListOf returns an ArrayList, which is what lets the cast to Serializable succeed
        // for ROOM_LIST.
        PRouter.navigate(
            context, ARouter.getInstance()
                .build("/liveroom/ViewerLiveRoomActivity").a("liveModel", data.liveModel).a(
                    "entenModel",
                    data.enterModel
                )
                .withSerializable("fromType", getFromType() as Serializable).withSerializable("ROOM_LIST", roomList as Serializable),
            object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setInfo(value: String) {
        // 此页面不处理
    }
}
