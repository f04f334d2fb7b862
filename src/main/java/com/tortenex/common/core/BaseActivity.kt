/*
 * Gives activities a fixed start-up order: portrait orientation, the subclass layout from
 * getLayoutId, optional back-button and title wiring, then the subclass's initData. View lookups
 * go through a per-activity id-to-View map that fills on first lookup and keeps entries until
 * clearViewCache empties it. isRunning is true only between onCreate and onDestroy.
 */
package com.tortenex.common.core

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tortenex.common.R
import java.util.HashMap

/**
 * Activity基类
 * @see .initViews
 */
abstract class BaseActivity : AppCompatActivity() {

    val mode: Int = 0
    val screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    var visibility: Int = 1
    var isRunning: Boolean = false

    abstract fun getLayoutId(): Int

    abstract fun initData()

    /**
     * Final, so subclasses plug in only through getLayoutId and initData.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        isRunning = true
        requestedOrientation = screenOrientation
        super.onCreate(savedInstanceState)
        // Must come before initViews, whose cached lookups find nothing until the layout is
        // inflated.
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    /**
     * Both views are optional: a layout without back_btn or main_tv skips that step, and the
     * second lookup of each id is served from the cache.
     */
    fun initViews() {
        if (findCachedView(R.id.back_btn) != null) {
            (findCachedView(R.id.back_btn) as ImageButton).setOnClickListener { finish() }
        }
        if (findCachedView(R.id.main_tv) != null) {
            (findCachedView(R.id.main_tv) as TextView).text = title
        }
    }

    private fun applySystemUiFlags() {
        if (Build.VERSION.SDK_INT in 12..18) {
            window.decorView.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    //region Cached View

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * cache the [View] has looked up.
     * @param id the [View]'s ID
     * @return the cached View, or null if it is not found
     */
    open fun findCachedView(id: Int): View? {
        // A null stored for a missing id reads back as null, so such ids are searched again on
        // every call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
    //endregion

}
