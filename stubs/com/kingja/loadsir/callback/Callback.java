/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served): one state page of a LoadLayout, given by
 * the layout resource that onCreateView returns.
 */
package com.kingja.loadsir.callback;

import android.view.View;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    public abstract int onCreateView();
}
