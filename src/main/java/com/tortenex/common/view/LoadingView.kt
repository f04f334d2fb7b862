/*
 * A LoadSir callback whose page is the shared loading-state layout.
 */
package com.tortenex.common.view

import com.kingja.loadsir.callback.Callback

class LoadingView : Callback(){
    override fun onCreateView(): Int {
        return com.tortenex.common.R.layout.common_loading_view
    }
}
