/*
 * Shows the anchor a summary once a live session ends. ARouter fills the three fields from the
 * launching intent. The screen then shows a blurred cover, the host's avatar and name, the session
 * length and the viewer count. It also asks the view model for more figures, which come back
 * through live data and fill the share count, earnings and today's total time. Injection must
 * happen before any of the fields are read.
 */
package com.galmeto.live.room.LiverActivity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pince.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

@Route(path = "/liveroom/EndLiveActivity")
class AnchorLivingEndActivity : BaseActivity<LivingEndViewModel>() {

    @Autowired(required = true)
    @JvmField
    var liveModel: LiveModel? = null
    @Autowired(required = true)
    @JvmField
    var watchCount: String? = null
    @Autowired(required = true)
    @JvmField
    var liveSpanTime: String? = null

    override fun setViewData(savedInstanceState: Bundle?) {
        // This call must come first: until it runs, the three fields are still null, and every
        // view below would show blank text.
        ARouter.getInstance().inject(this)
        // Blur radius 20 is applied to the cover only. A null cover or model still reaches Glide,
        // which then leaves the view empty.
        Glide.with(this)
                .load(liveModel?.cover)
                .apply(RequestOptions.bitmapTransform(GlideBlurformation(this, 20)))
                .into(findViewById<ImageView>(R.id.ivCover))

        ImageLoader.with(this)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .url(liveModel?.host?.avatar)
                .into(findViewById<CircleImageView>(R.id.ivAnchorAvatar))

        findViewById<TextView>(R.id.tvUserName).text = liveModel?.host?.username ?: ""
        findViewById<TextView>(R.id.tvLiveTime).text = liveSpanTime
        findViewById<TextView>(R.id.tvWatchNum).text = watchCount

        // A missing extra is sent as "0", not null, so the view model always gets two strings.
        viewModel.loadEndLiveData(watchCount ?: "0", liveSpanTime ?: "0")

        findViewById<Button>(R.id.btnOK).setOnClickListener {
            finish()
        }
    }

    override fun observeLiveData() {
        viewModel.endLiveData().observe(this, Observer { model -> bindModel(model) })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_anchor_living_end
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    private fun bindModel(model: EndLiveModel?) {
        // A null emission is ignored, so the three summary views keep whatever text the layout
        // gave them.
        model?.run {
            findViewById<TextView>(R.id.tvShareNum).text = shareNum
            findViewById<TextView>(R.id.tvEarnings).text = currentLiveGain
            findViewById<TextView>(R.id.tvLiveTimeToday).text = todayTimeSpan
        }
    }
}
