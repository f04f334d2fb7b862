/*
 * Binds hot-anchor grid rows and runs muted live previews in them. convert lazily creates one
 * TXLivePlayer per adapter position for rows that push and are not secret, starts the stream, and
 * attaches a LivePlayListener that swaps the cover and video views on play events. A scroll
 * listener, added once, records the first visible position as resumeIndex. When scrolling stops,
 * resumeVisiblePlayers pauses every player and resumes only those near that index. setNewData
 * stops and drops all players, and lifecycle callbacks pause or resume them all.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.pince.imageloader.ImageLoader
import com.pince.imageloader.config.DiskCacheStrategy
import com.pince.logger.LogUtil
import com.pince.ut.AppCache
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareCardView
import com.galmeto.base.widget.SquareImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.item_hot_anchor.view.*

@Suppress("NAME_SHADOWING")
class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList<LiveModel>()),
    LifecycleObserver {

    // Only stored and returned here; nothing in this adapter reads it.
    private var firstVisiblePosition = 0

    fun setFirstVisiblePosition(firstVisiblePosition: Int) {
        this.firstVisiblePosition = firstVisiblePosition
    }

    // A non-zero value shifts keys down by one in resumeVisiblePlayers before the data lookup; it
    // is also logged on play events. updateStartOffset and setStartOffset both write it.
    private var startOffset = 0

    @SuppressLint("UseSparseArrays")
    private val players = HashMap<Int, TXLivePlayer>()

    fun getPlayers(): HashMap<Int, TXLivePlayer> {
        return players
    }

    fun getStartOffset(): Int {
        return startOffset
    }

    fun updateStartOffset(startOffset: Int) {
        this.startOffset = startOffset
    }

    // Every player is paused first. Only keys in resumeIndex..resumeIndex+8 (nine positions) are
    // resumed, and only if the matching item exists and has is_push == 1. Example: with
    // resumeIndex 4, key 6 and startOffset 1, 6 is in 4..12, key2 becomes 5, and data[5] decides.
    // The range test uses the unshifted key.
    fun resumeVisiblePlayers() {
        for ((key, player) in players) {
            var key2 = key
            player.pause()
            if (key2 in (resumeIndex + 0)..(resumeIndex + 8)) {
                LogUtil.a("playOnly key2 从此索引开始恢复播放 " + resumeIndex)

                if (startOffset != 0) {
                    key2--
                }
                if (data.size > key2) {
                    if (data[key2].is_push == 1) {
                        val anchorName = data[key2].host.username
                        LogUtil.a("playOnly key3 恢复播放 $anchorName")
                        player.resume()
                    }
                }
            }
        }
    }

    // Runs on ON_STOP of a lifecycle this adapter observes, and pauses every stored player whether
    // or not its row is visible.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.a("HotAnchorAdapter--pause size " + players.size)
        for (value in players.values) {
            value.pause()
            LogUtil.a("HotAnchorAdapter--pauseing")
        }
    }

    // On ON_RESUME every stored player is resumed, with no range or is_push check, unlike
    // resumeVisiblePlayers.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.a("HotAnchorAdapter--resume size " + players.size)
        for (value in players.values) {
            value.resume()
            LogUtil.a("HotAnchorAdapter--resumeing")
        }
    }

    // Players are stopped, detached from their listeners and cleared before the new list is set.
    // Their keys are positions in the old list and would point at the wrong rows afterwards.
    override fun setNewData(data: List<LiveModel>?) {
        LogUtil.a("setNewData--> 列表重新刷新了  " + data?.size)

        for (value in players.values) {
            value.stopPlay(true)
            value.setPlayListener(null)
            LogUtil.a("HotAnchorAdapter--resumeing")
        }
        players.clear()

        super.setNewData(data)
    }

    // Set once a scroll listener has been added, so repeated convert calls add only one.
    private var scrollListenerAttached = false
    // Adapter position of the first child view, updated by the scroll listener on IDLE or
    // SETTLING.
    private var resumeIndex = 0

    fun setScrollListenerAttached(scrollListenerAttached: Boolean) {
        this.scrollListenerAttached = scrollListenerAttached
    }

    fun getResumeIndex(): Int {
        return resumeIndex
    }

    fun setResumeIndex(resumeIndex: Int) {
        this.resumeIndex = resumeIndex
    }

    fun setStartOffset(startOffset: Int) {
        this.startOffset = startOffset
    }


    fun isScrollListenerAttached(): Boolean {
        return scrollListenerAttached
    }

    // Called from every convert; after the first success the flag makes later calls return at
    // once.
    fun attachScrollListener() {
        if (scrollListenerAttached) {
            return
        }
        // If the adapter is not yet bound to a RecyclerView, the flag stays false, so a later bind
        // tries again.
        if (recyclerView == null) {
            LogUtil.a("recyclerView == null")
            return
        }
        scrollListenerAttached = true
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                LogUtil.a("ScrollListener onScrollStateChanged---> $newState")
                // SETTLING also updates resumeIndex, but players are touched only on IDLE. If the
                // layout manager has no child, the callback returns before the IDLE branch, so
                // nothing resumes.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && recyclerView != null) {
                    //取列表中显示的第一个item的索引，作为恢复播放的起始索引值
                    //getChildAt(0) 是RecyclerView中显示的第一个item视图
                    val autoPlayItem: View =
                        recyclerView.layoutManager.getChildAt(0) ?: return
                    //根据第一个item视图，返回对应在Adapter中的索引下标
                    val index: Int =
                        recyclerView.layoutManager.getPosition(autoPlayItem)
                    resumeIndex = index
                }
                // On IDLE, resuming runs after resumeIndex is updated above, from the first row
                // shown now.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /**
                     * 滚动停止时触发
                     */
                    resumeVisiblePlayers()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            }
        })
    }


    fun getFirstVisiblePosition(): Int {
        return firstVisiblePosition
    }

    // Returns the player stored for this position, or creates one, stores it and returns it, so
    // each position has at most one player. A new player has no view or stream until convert sets
    // them.
    fun getPlayer(position: Int): TXLivePlayer {
        val value = players[position]
        LogUtil.a("getPlayer--> position $position")
        LogUtil.a("getPlayer--> Player $value")
        LogUtil.a("getPlayer--> playerhashMap.size " + players.size)

        return if (value == null) {
            LogUtil.a("getPlayer--> value == null")
            val txLivePlayer = TXLivePlayer(AppCache.a()!!)
            players[position] = txLivePlayer
            txLivePlayer
        } else {
            return value
        }
    }

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        val player: TXLivePlayer
        val hotAnchorItem = helper.getView<SqareFrameLayout>(R.id.item_hot)
        val hotCardView = helper.getView<SquareCardView>(R.id.item_card)
        val ivCover = helper.getView<SquareImageView>(com.boluo.live.R.id.ivCover)
        val ivGoldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)
        val flBottom = helper.getView<FrameLayout>(R.id.flBottom)
        val ivAnchorType = helper.getView<ImageView>(com.boluo.live.R.id.ivAnchorType)
        val videoView = helper.getView<TXCloudVideoView>(R.id.videoView)

        // Margins and square flags are reset on every bind because row views are recycled from
        // other items.
        val flBottomParams = flBottom.layoutParams as FrameLayout.LayoutParams
        val ivAnchorTypeParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        ivGoldCover.visibility = View.GONE
        hotAnchorItem.isSqareView(true)
        hotCardView.isSqareView(true)
        ivCover.isSqareView(true)
        ivGoldCover.isSqareView(true)
        flBottomParams.bottomMargin = 0
        flBottomParams.rightMargin = 0
        flBottomParams.leftMargin = 0
        ivAnchorTypeParams.topMargin = 20
        ivAnchorTypeParams.rightMargin = 20
        flBottom.layoutParams = flBottomParams
        ivAnchorType.layoutParams = ivAnchorTypeParams
        // The holder's position at bind time keys both the player map and the listener.
        val position = helper.position
        val itemView = helper.itemView

        // Only rows that push and are not secret get a player; other rows hide the video view and
        // show the cover.
        if (item.is_push == 1 && !item.isSecret
        ) {
            player = getPlayer(position)
            videoView.visibility = View.VISIBLE
            val screenWidth = ScreenUtils.getScreenWidth(itemView.context)
            // Each video is half the screen width less 20dp. Example: on a 1080px screen where
            // dip2px turns 20dp into 60px, the video is (1080 - 60) / 2 = 510px wide and 510 * 1.3
            // = 663px high.
            val itemWidth =
                (screenWidth - ScreenUtils.dip2px(itemView.context, 20F)) / 2F
            videoView.layoutParams.width = itemWidth.toInt()
            videoView.layoutParams.height = (itemWidth * 1.3).toInt()
            // render mode 0, play type 1
            player.setRenderMode(0)
            // Setup failures, including a steamurl list with fewer than two entries, are logged,
            // and the row keeps its current views. The second stream URL is the one played.
            try {
                player.setPlayerView(videoView)
                player.setMute(true)
                player.startPlay(item.steamurl[1], 1)
                player.setPlayListener(LivePlayListener(helper.position))
            } catch (e: Exception) {
                LogUtil.b("播放器设置异常!")
                e.printStackTrace()
            }
        } else {
            videoView.visibility = View.GONE
            ivCover.visibility = View.VISIBLE
        }
        val host = item.host
        // The host avatar, not the cover field, goes into ivCover here, with the middle square
        // drawable in the chain.
        ImageLoader.b(mContext).e(host.avatar)
            .a(DiskCacheStrategy.ALL)
            .d(R.drawable.default_square_middle)
            .c(R.drawable.default_square_middle)
            .a(itemView.ivCover)

        val anchorType = item.starLevel
        val anchorTypeIcon = itemView.ivAnchorType as ImageView
        setAnchorTypeIcon(anchorType, anchorTypeIcon)
        if (item.isSecret) {
            val ivLock = itemView.ivLock as ImageView
            ivLock.visibility = View.VISIBLE
        } else {
            val ivLock = itemView.ivLock as ImageView
            ivLock.visibility = View.GONE
        }
        val tvAnchorName = itemView.tvAnchorName as TextView
        tvAnchorName.text = host.username

        val tvAnchorLocation = itemView.tvAnchorLocation as TextView
        // A null or empty address shows a fixed fallback text.
        tvAnchorLocation.text = if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address

        val pkIcon = itemView.ivPk as ImageView
        pkIcon.visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE
        val typeface = Typeface.createFromAsset(
            mContext!!.assets, "DINCond-Bold.otf"
        )
        val tvOnlineNumber = itemView.tvOnlineNumber as TextView
        tvOnlineNumber.typeface = typeface
        tvOnlineNumber.text = item.watchCount
        helper.itemView.requestLayout()
        attachScrollListener()
        LogUtil.a("直播间 " + host.username + " --- " + item.is_push + "--" + position)
    }

    // Listens to one player's events for a fixed position and toggles that row's cover and video
    // views. setPosition can change the position later.
    inner class LivePlayListener(private var position: Int) : ITXLivePlayListener {
        override fun onPlayEvent(event: Int, param: Bundle?) {
            // Views are looked up only while the adapter is attached; otherwise both stay null and
            // the visibility changes do nothing. Calling getPlayer here creates and stores a
            // player if none exists for the position.
            val recyclerView = this@HotAnchorAdapter.recyclerView
            var cover: View? = null
            var player: View? = null
            var txLivePlayer: TXLivePlayer? = null
            if (recyclerView != null) {
                cover = getViewByPosition(position, com.boluo.live.R.id.ivCover)
                player = getViewByPosition(position, R.id.videoView)
                txLivePlayer = getPlayer(position)
            }
            LogUtil.a("PlayEvent--> " + startOffset + "   " + event)
            when (event) {
                // The branch logged as start of playback hides the cover and shows the video,
                // while 2007 only logs.
                2004 -> {
                    cover?.visibility = View.GONE
                    player?.visibility = View.VISIBLE
                    LogUtil.a("PlayEvent--> 开始播放")
                }
                2007 -> {
                    LogUtil.a("PlayEvent--> 视频播放loading ")
                }
                -2301, 2006, 2103 -> {
                    showCoverHidePlayer(cover, player, txLivePlayer)
                    if (event == -2301) {
                        LogUtil.a("PlayEvent--> 断网 ")
                    } else if (event == 2103) {
                        LogUtil.a("PlayEvent--> 网络断连 ")
                    } else if (event == 2006) {
                        LogUtil.a("PlayEvent--> 播放结束 ")
                    }
                }
            }
        }

        override fun onNetStatus(param: Bundle?) {}
        fun getPosition2(): Int {
            return position
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        private fun showCoverHidePlayer(
            cover: View?,
            player: View?,
            txLivePlayer: TXLivePlayer?
        ) {
            cover?.visibility = View.VISIBLE
            player?.visibility = View.GONE
        }
    }
}
