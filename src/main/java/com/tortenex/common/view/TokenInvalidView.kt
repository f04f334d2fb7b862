/*
 * A LoadSir callback whose page is the shared invalid-token layout.
 */
package com.tortenex.common.view

import com.kingja.loadsir.callback.Callback

class TokenInvalidView : Callback(){
    override fun onCreateView(): Int {
        return com.tortenex.common.R.layout.common_token_invalid_view
    }
}
