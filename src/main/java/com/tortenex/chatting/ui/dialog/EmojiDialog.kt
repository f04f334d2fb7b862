/*
 * Bottom dialog that fetches emoji groups and pages through every emoji of every group in one
 * ViewPager, with a group selector list alongside. updateView flattens the groups into global page
 * positions: indexMap maps a page back to its group and item, and groupStart maps a group to its
 * first page. Picking a group in the selector jumps the pager to that group's first page. Swiping
 * the pager selects the group the current page belongs to.
 */
package com.tortenex.chatting.ui.dialog

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.EmojiBean
import com.tortenex.chatting.bean.EmojiGroupBean
import com.tortenex.chatting.bean.EmojiIndex
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.EmojiSelectAdapter
import com.tortenex.chatting.ui.fragment.EmojiFragment
import com.tortenex.common.core.dialog.BaseBottomDialog
import com.tortenex.common.net.Callback

class EmojiDialog : BaseBottomDialog() {

    private lateinit var emojiVp: ViewPager
    private lateinit var emojiSelectList: RecyclerView

    override fun getLayoutRes(): Int {
        return R.layout.chatting_dialog_emoji
    }

    override fun initContentView(v: View) {
        emojiVp = v.findViewById(R.id.emoji_vp)
        emojiSelectList = v.findViewById(R.id.emoji_select_list)
        emojiSelectList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))

        loadEmojiList()
    }

    private fun loadEmojiList() {
        NetService.getInstance(context!!.applicationContext).getEmojiList(object : Callback<EmojiBean> {

            // The request counts as alive while the Dialog object exists; updateView still checks
            // isAdded itself before touching views.
            override fun isAlive(): Boolean {
                return dialog != null
            }

            override fun onSuccess(nextPage: Int, bean: EmojiBean, code: Int) {
                updateView(bean)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {

            }
        })
    }

    private fun updateView(bean: EmojiBean) {
        // Skips the update once the fragment is no longer added, since the result can arrive after
        // dismissal.
        if (!isAdded) {
            return
        }

        val groups = bean.getEmoji_list()
        var sum = 0
        // key 全局位置，value 分组对应的位置
        val indexMap = HashMap<Int, EmojiIndex>()
        // 保存分组位置
        val groupStart = HashMap<Int, Int>()
        // With groups of sizes 3 and 2, group 0 gets pages 0..2 and groupStart[0]=0. Group 1 gets
        // pages 3..4, so indexMap[3]=EmojiIndex(1,0), and groupStart[1]=3. Count ends as 5.
        for (i in groups.indices) {
            val emojiGroupBean = groups[i]
            for (j in emojiGroupBean.getEmoji_item().indices) {
                indexMap[sum + j] = EmojiIndex(i, j)
            }
            groupStart[i] = sum
            sum += emojiGroupBean.getEmoji_item().size
        }
        val count = sum

        // One EmojiFragment is built per page on demand; an empty response gives zero pages.
        emojiVp.setAdapter(object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val index = indexMap[position]
                // indexMap has a key for every position below count, so the force-unwrap holds for
                // any position the pager asks for.
                return EmojiFragment.newInstance(groups[index!!.groupIndex].getEmoji_item()[index.itemIndex])
            }

            override fun getCount(): Int {
                return count
            }

            override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
                // 不恢复状态
            }

        })

        val adapter = EmojiSelectAdapter(groups, object : EmojiCallback {
            override fun onEmojiSelected(group: EmojiGroupBean, position: Int) {
                // position is used as a group index, so the pager jumps to that group's first
                // emoji page.
                emojiVp.setCurrentItem(groupStart[position]!!)
            }
        })
        emojiVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                val index = indexMap[position]
                // Keeps the selector in step with swiping by selecting the group of the new page.
                adapter.selectGroup(index!!.groupIndex)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        emojiSelectList.setAdapter(adapter)
    }

    /**
     * Handed to EmojiSelectAdapter as its group-selection callback; position is looked up in
     * groupStart.
     */
    interface EmojiCallback {
        fun onEmojiSelected(group: EmojiGroupBean, position: Int)
    }
}
