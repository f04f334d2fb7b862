/*
 * A LoadSir callback whose page is the shared error-state layout.
 */
package com.tortenex.common.view

import com.kingja.loadsir.callback.Callback

class ErrorView : Callback(){
    override fun onCreateView(): Int {
        return com.tortenex.common.R.layout.common_error_view
    }
}
