/*
 * Reads the extras named liveModel, watchCount and liveSpanTime from the target activity's intent
 * and copies them into its matching fields. A missing extra is logged as an error but does not
 * stop the injection. The field simply stays null, and the activity's own null fallbacks then
 * apply.
 */
package com.galmeto.live.room.LiverActivity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LiveModel

class `AnchorLivingEndActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws a ClassCastException if any other object is passed in, so this injector
        // serves only that one activity.
        val substitute = target as AnchorLivingEndActivity
        // The extra is read as a Parcelable and cast to the nullable type, so an absent key yields
        // null rather than an exception.
        substitute.liveModel = substitute.intent.getParcelableExtra("liveModel") as LiveModel?
        if (substitute.liveModel == null) {
            Log.e("ARouter::", "The field 'liveModel' is null, in class '" + AnchorLivingEndActivity::class.java.getName() + "!")
        }
        substitute.watchCount = substitute.intent.getStringExtra("watchCount")
        if (substitute.watchCount == null) {
            Log.e("ARouter::", "The field 'watchCount' is null, in class '" + AnchorLivingEndActivity::class.java.getName() + "!")
        }
        substitute.liveSpanTime = substitute.intent.getStringExtra("liveSpanTime")
        if (substitute.liveSpanTime == null) {
            Log.e("ARouter::", "The field 'liveSpanTime' is null, in class '" + AnchorLivingEndActivity::class.java.getName() + "!")
        }
    }
}
