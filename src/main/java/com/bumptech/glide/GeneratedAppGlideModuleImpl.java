/*
 * Supplies Glide with this app's module settings: it excludes no other module, and its
 * request-manager factory builds every manager as a GlideRequests. Glide reads both through the
 * overrides below.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.tortenex.common.core.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, as Glide's annotation processor would generate it (written by hand
 * here). Glide looks this class up by name when it starts; its factory makes every
 * Glide.with(...) a GlideRequests, which GlideApp's casts rely on.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl() {
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no other module is left out of Glide's setup.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call gets a new GlideRequests built from the same four arguments, which is
                // what lets GlideApp cast the managers it gets back.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
