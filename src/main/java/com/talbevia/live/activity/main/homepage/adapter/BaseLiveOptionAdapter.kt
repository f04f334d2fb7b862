/*
 * Base adapter for LiveModel rows. Every bind tags the row view with the item's cover as its
 * transition name, and subclasses call super.convert before filling their own views.
 * setAnchorTypeIcon is a shared helper that maps a star level to a tag icon.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.ImageView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel

abstract class BaseLiveOptionAdapter(layout: Int, liveModels: List<LiveModel>) :
    BaseQuickAdapter<LiveModel, BaseViewHolder>(layout, liveModels) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // The cover string becomes the shared-element transition name, so two rows with the same
        // cover get the same name.
        ViewCompat.setTransitionName(helper.itemView, item.cover)
    }

    fun setAnchorTypeIcon(
        anchorType: Int,
        ivAnchorType: ImageView
    ) {

        // Values 2 through 6 each set their own icon and make the view visible. Any other value,
        // including 0 or 1, hides it with GONE, so a recycled row never keeps a stale tag.
        when (anchorType) {
            2 -> {
                //周星夺宝
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_super)
            }
            3 -> {
                //天使之星
                ivAnchorType.setImageResource(R.drawable.autag_icon_angel)
                ivAnchorType.visibility = View.VISIBLE
            }
            4 -> {
                //魅力之星
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_charm)
            }
            5 -> {
                //新星
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_new)
            }
            6 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_home)
            }
            else -> ivAnchorType.visibility = View.GONE
        }
    }
}
