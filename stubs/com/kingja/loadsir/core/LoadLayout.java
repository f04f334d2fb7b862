/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served): a frame holding the registered view and
 * one page per state, of which one shows at a time. A tap on a state page other than content or
 * loading asks for a reload.
 */
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private final List<Class<? extends Callback>> callbacks;
    private final Callback.OnReloadListener onReloadListener;

    LoadLayout(View content, List<Class<? extends Callback>> callbacks, Callback.OnReloadListener onReloadListener) {
        super(content.getContext());
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        pages.put(SuccessCallback.class, content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    View stateView(Class<? extends Callback> callback) {
        View view = pages.get(callback);
        if (view == null) {
            if (!callbacks.contains(callback)) {
                throw new IllegalArgumentException("No LoadSir callback registered: " + callback.getName());
            }
            Callback instance;
            try {
                // Makes a new callback by reflection, where LoadSir copies the instance given to
                // addCallback, so a callback with no public no-argument constructor fails here.
                instance = callback.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            view = LayoutInflater.from(getContext()).inflate(instance.onCreateView(), this, false);
            final View page = view;
            // Calls the reload listener without checking it for null, unlike LoadSir, which skips
            // the call when no listener was registered.
            view.setOnClickListener(v -> onReloadListener.onReload(page));
            view.setVisibility(GONE);
            pages.put(callback, view);
            addView(view);
        }
        return view;
    }

    void showCallback(Class<? extends Callback> callback) {
        View shown = stateView(callback);
        for (View page : pages.values()) {
            page.setVisibility(page == shown ? VISIBLE : GONE);
        }
    }
}
