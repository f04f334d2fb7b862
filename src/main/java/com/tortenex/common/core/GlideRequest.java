/*
 * Subclassing RequestBuilder lets GlideRequests return this type while keeping every builder
 * option. The constructor is package-private, so only code in this package can make one.
 */
package com.tortenex.common.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request GlideRequests hands out (what Glide's annotation processor would generate; written
 * by hand here). RequestBuilder's own options already return a builder, so only the constructor
 * GlideRequests calls is needed.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Passes everything straight to RequestBuilder.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
