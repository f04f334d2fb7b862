/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served): the content state, i.e. the view that was
 * registered.
 */
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    @Override
    public int onCreateView() {
        return 0;
    }
}
