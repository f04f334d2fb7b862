/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served): puts a LoadLayout where the target view
 * stood and switches its state, directly or through the convertor.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.List;

public class LoadService<T> {
    private final LoadLayout loadLayout;
    private final Convertor<T> convertor;

    LoadService(View target, List<Class<? extends Callback>> callbacks, Callback.OnReloadListener onReloadListener, Convertor<T> convertor) {
        this.convertor = convertor;
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = parent == null ? -1 : parent.indexOfChild(target);
        if (parent != null) {
            parent.removeView(target);
        }
        loadLayout = new LoadLayout(target, callbacks, onReloadListener);
        if (parent != null) {
            parent.addView(loadLayout, index, params);
        }
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public void showWithConvertor(T t) {
        // With no convertor, this stub throws a NullPointerException, where LoadSir checks first
        // and throws IllegalArgumentException.
        loadLayout.showCallback(convertor.map(t));
    }

    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(loadLayout.getContext(), loadLayout.stateView(callback));
        return this;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
