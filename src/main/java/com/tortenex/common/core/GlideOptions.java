package com.tortenex.common.core;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps as its defaults (what Glide's annotation processor
 * would generate; written by hand here). RequestOptions' apply copies other options into these.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
