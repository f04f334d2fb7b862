/*
 * Process-wide entry object: init records the route and binds ChattingLib once, and
 * addChattingFragment puts a single ChattingFragment under a fixed tag. Looking the fragment up by
 * tag before adding keeps repeated calls from stacking screens in the container.
 */
package com.tortenex.chatting.ui

import android.app.Application
import android.support.v4.app.FragmentActivity
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.ui.fragment.ChattingFragment

/**
 * The chat rooms' entry for the host app: init binds the room service and keeps the host's main
 * route, which a joined room opens with show_chat=true (and recharge opens too).
 */
object NTMUSDK {

    /**
     * Global and mutable; stays empty until init runs.
     */
    var PATH: String = ""

    private const val CHATTING_TAG = "chatting"

    /**
     * The room screen's listener: with one, the screen brings the gift effects up when it shows
     * and down when the room is left. The host app is told nothing more.
     */
    private val statusListener = object : ChattingFragment.StatusListen {
        override fun onRoomEmpty() {}

        override fun onRoomInfoChanged(url: String, name: String) {}

        override fun onShow() {}
    }

    @JvmStatic
    fun init(app: Application, s: String, mainRoute: String): NTMUSDK {
        PATH = mainRoute
        // The isBound check makes repeated init calls skip ChattingLib.init, while PATH is
        // overwritten each time.
        if (!ChattingLib.isBound) ChattingLib.init(app)
        return this
    }

    /**
     * Adds the room screen to containerId, or shows the one added before.
     */
    fun addChattingFragment(activity: FragmentActivity, containerId: Int): ChattingFragment {
        val manager = activity.supportFragmentManager
        var fragment = manager.findFragmentByTag(CHATTING_TAG) as ChattingFragment?
        if (fragment == null) {
            fragment = ChattingFragment.newInstance()
            // Only a newly made fragment gets the listener; a fragment found by tag keeps whatever
            // it had.
            fragment.setStatusListener(statusListener)
            // commitAllowingStateLoss lets this run even after state is saved, at the cost of the
            // change being lost on restore.
            manager.beginTransaction().add(containerId, fragment, CHATTING_TAG).commitAllowingStateLoss()
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss()
        }
        return fragment
    }
}
