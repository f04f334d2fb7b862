/*
 * Shows emoji items in a four-column grid. newInstance turns the list into JSON under the "bean"
 * argument key, onCreate parses it back, and initViews hands the parsed list to EmojiAdapter, so
 * the fragment must be created through newInstance.
 */
package com.tortenex.chatting.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.EmojiItemBean
import com.tortenex.chatting.ui.adapter.EmojiAdapter
import com.tortenex.common.core.BaseFragment

class EmojiFragment : BaseFragment() {

    /**
     * Assigned only when arguments exist; reading it in initViews without them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emojiBeans: List<EmojiItemBean>

    override fun getLayoutId(): Int = R.layout.chatting_fragment_emoji

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic List<EmojiItemBean> type, so Gson
            // builds EmojiItemBean elements.
            emojiBeans = gson.fromJson(it.getString("bean"), object : TypeToken<List<EmojiItemBean>>() {

            }.type)
        }
    }

    override fun initViews(view: View) {
        val emojiRecycler = this.view!!.findViewById<RecyclerView>(R.id.emoji_rv)
        emojiRecycler.layoutManager = GridLayoutManager(hostContext, 4)
        emojiRecycler.adapter = EmojiAdapter(emojiBeans)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(bean: List<EmojiItemBean>): EmojiFragment {
            val fragment = EmojiFragment()
            val bundle = Bundle()

            val gson = Gson()
            bundle.putString("bean", gson.toJson(bean))

            fragment.arguments = bundle

            return fragment
        }
    }
}
