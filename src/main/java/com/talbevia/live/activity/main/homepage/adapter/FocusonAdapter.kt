/*
 * Binds followed-anchor rows. After the base call sets the transition name, it fills the anchor
 * name and signature and passes the host avatar through the ImageLoader chain into ivCover. It
 * then shows the watch count in the DIN condensed font.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.pince.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel

import kotlinx.android.synthetic.main.item_focuson.view.*

class FocusonAdapter :
    BaseLiveOptionAdapter(R.layout.item_focuson, ArrayList<LiveModel>()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        val host = item.host
        // The name id comes from the com.boluo.live R class, while the other ids use this module's
        // R.
        helper.setText(com.boluo.live.R.id.tvAnchorName, host.username)
        helper.setText(R.id.tvAnchorSignature, item.sign)
        ImageLoader.b(mContext).e(item.host.avatar)
            .d(R.drawable.default_circle_small)
            .c(R.drawable.default_circle_small)
            .a(helper.itemView.ivCover)

        val context = helper.itemView.context
        // The font is read from assets again on every bind.
        val typeface =
            Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
        val tvOnlineNumber = helper.itemView.tvOnlineNumber as TextView
        tvOnlineNumber.typeface = typeface
        tvOnlineNumber.text = item.watchCount
    }
}
