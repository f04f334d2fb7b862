/*
 * Binds playing followed-anchor rows with only the host avatar, which is passed with the small
 * circle drawable through the ImageLoader chain into ivAvatar after the base call sets the
 * transition name.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.pince.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel

import kotlinx.android.synthetic.main.item_follow_palying.view.*

class FollowPlayingAdapter :
    BaseLiveOptionAdapter(R.layout.item_follow_palying, ArrayList<LiveModel>()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        ImageLoader.b(mContext).e(item.host.avatar)
            .d(R.drawable.default_circle_small)
            .c(R.drawable.default_circle_small)
            .a(helper.itemView.ivAvatar)
    }
}
