/*
 * Broadcasts recording volume values to observers registered through android.database.Observable.
 */
package com.tortenex.chatting.ui.callback

import android.database.Observable

class RecordVolumeObservable : Observable<RecordVolumeObservable.RecordVolumeObserver>() {

    fun dispatchVolume(volume: Int) {
        // Walks from the last index down to zero, so every registered observer gets the value.
        var i = mObservers.size
        while (--i >= 0) {
            mObservers[i].onVolumeChanged(volume)
        }
    }

    interface RecordVolumeObserver {
        fun onVolumeChanged(volume: Int)
    }
}
