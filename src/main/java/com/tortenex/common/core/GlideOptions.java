package com.tortenex.common.core;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps as its defaults (what Glide's annotation processor
 * would generate; written by hand here).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Copies the given options into these, keeping the GlideOptions type.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
