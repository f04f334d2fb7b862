/*
 * After a 2 second delay, shows the ball image chosen by index on the ImageView and hides the view
 * 1 second later. index 0 to 9 maps to chatting_ball_0 to chatting_ball_9.
 */
package com.tortenex.chatting.util

import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.tortenex.chatting.R

object SpinUtil {
    private val ballImages = intArrayOf(R.drawable.chatting_ball_0, R.drawable.chatting_ball_1, R.drawable.chatting_ball_2, R.drawable.chatting_ball_3, R.drawable.chatting_ball_4, R.drawable.chatting_ball_5, R.drawable.chatting_ball_6, R.drawable.chatting_ball_7, R.drawable.chatting_ball_8, R.drawable.chatting_ball_9)

    fun showSpin(view: ImageView, index: Int) {
        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one.
        Handler().postDelayed({
            view.setImageResource(ballImages[index])
            Handler().postDelayed({ view?.visibility = View.GONE }, 1000)
        }, 2000)
    }
}
