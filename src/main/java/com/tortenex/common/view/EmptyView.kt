/*
 * A LoadSir callback whose page is the shared empty-state layout.
 */
package com.tortenex.common.view

import com.kingja.loadsir.callback.Callback

class EmptyView : Callback(){
    override fun onCreateView(): Int {
        return com.tortenex.common.R.layout.common_empty_view
    }
}
