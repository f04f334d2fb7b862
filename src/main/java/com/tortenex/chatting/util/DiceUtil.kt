/*
 * Plays the rolling dice animation on an ImageView, then after 2 seconds stops it, shows the face
 * for point and hides the view 1 second later. point is a zero-based index, so 0 shows face 1 and
 * 5 shows face 6.
 */
package com.tortenex.chatting.util

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.tortenex.chatting.R

object DiceUtil {
    private val dicePoints = intArrayOf(R.drawable.chatting_dice_point_1, R.drawable.chatting_dice_point_2, R.drawable.chatting_dice_point_3, R.drawable.chatting_dice_point_4, R.drawable.chatting_dice_point_5, R.drawable.chatting_dice_point_6)

    fun showDice(view: ImageView, point: Int) {
        view.setImageResource(R.drawable.chatting_dice)
        (view.drawable as AnimationDrawable).start()
        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one, normally the main thread.
        Handler().postDelayed({
            (view.drawable as AnimationDrawable).stop()
            view.setImageResource(dicePoints[point])
            Handler().postDelayed({ view?.visibility = View.GONE }, 1000)
        }, 2000)
    }
}
