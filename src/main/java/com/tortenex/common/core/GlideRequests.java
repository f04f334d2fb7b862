/*
 * Wraps Glide's request manager so the builders it hands out are GlideRequest and the options it
 * passes on are GlideOptions. Each public override of the base API (as, load, asBitmap, download
 * and the rest) forwards to a named helper. Each helper calls the base implementation through
 * super and casts the result. The casts hold because the base class builds its requests through
 * as(), which is overridden here to construct a GlideRequest. For example, load(uri) reaches
 * super.load, which goes through asDrawable() and as(Drawable.class) back into asRequest.
 */
package com.tortenex.common.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * @Description: 扩展RequestManager，请求返回GlideRequest，请求配置统一使用GlideOptions。具体方法参考 {@link Glide}
 */
public class GlideRequests extends RequestManager {


    /**
     * Only forwards all four arguments to the base constructor.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    // ================== 请求配置 ==================

    /**
     * 设置请求配置，非GlideOptions的配置先包装成GlideOptions再交给父类。
     *
     * @param toSet 配置属性
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // GlideOptions instances pass straight through; any other RequestOptions is copied into a
        // fresh GlideOptions via apply, so what reaches the base class is always a GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    /**
     * The base signatures return RequestManager; these overrides route through applyOptions and
     * setOptions so the same behaviour is also available with a GlideRequests return type.
     */
    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        return setOptions(options);
    }

    @NonNull
    public GlideRequests applyOptions(@NonNull RequestOptions options) {
        // The cast holds because the base method returns this manager. Calling super here, not
        // applyDefaultRequestOptions, keeps it from looping back through the override above.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    public GlideRequests setOptions(@NonNull RequestOptions options) {
        // Same pattern as applyOptions: super avoids recursion, and the base returns this, so the
        // cast is to the same instance.
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    // ==================具体调用实现 ============================


    /**
     * 创建指定资源类型的请求
     */
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> asRequest(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request directly rather than through super.as, making this the single point
        // where GlideRequest objects are created; the other helpers reach it through the base
        // class.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    /**
     * 设置请求的类型为Bitmap资源
     */
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmapRequest() {
        // super.asBitmap goes through the overridden as(Bitmap.class), so the builder is already a
        // GlideRequest when it is cast.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * 设置请求的类型为Gif资源
     */
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGifRequest() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * 设置请求的类型为Drawable资源
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * 加载Bitmap类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBitmapRequest(@Nullable Bitmap bitmap) {
        // Trace: super.load(bitmap) calls asDrawable(), which lands in asDrawableRequest, then
        // super.asDrawable and as(Drawable.class), so a GlideRequest<Drawable> comes back.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /**
     * 加载Drawable类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadDrawableRequest(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * 加载String类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadStringRequest(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * 加载Uri类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadUriRequest(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * 加载File类型的图片
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFileRequest(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * 加载Resource类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadResourceRequest(@DrawableRes @RawRes @Nullable Integer resourceId) {
        // Integer rather than int, so a null id can be forwarded; the annotations accept either a
        // drawable or a raw resource id.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /**
     * 加载URL类型的图片
     */
    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> loadUrlRequest(@Nullable URL url) {
        // Deprecated like the base load(URL) overload it wraps, and unlike the other helpers it
        // carries no @NonNull.
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * 加载byte[]类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBytesRequest(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * 加载不同类型的图片
     */
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadObjectRequest(@Nullable Object model) {
        // Catch-all for model types without their own overload; Glide chooses how to load from the
        // runtime type of the model.
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * 请求只做下载
     */
    @NonNull
    @CheckResult
    public GlideRequest<File> asDownloadOnlyRequest() {
        // Result type is File: the request yields the downloaded source file instead of a decoded
        // image, and a model still has to be given with load.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * 请求只做下载
     */
    @NonNull
    @CheckResult
    public GlideRequest<File> asDownloadRequest(@Nullable Object model) {
        // Unlike downloadOnly, the model is supplied here, so the returned request already has its
        // source set.
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * 设置请求的类型为File
     */
    @CheckResult
    @NonNull
    public GlideRequest<File> asFileRequest() {
        return (GlideRequest<File>) super.asFile();
    }

    // ==================重写RequestManager的方法，返回GlideRequest ============================

    /**
     * 创建指定资源类型的请求
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return asRequest(resourceClass);
    }

    /**
     * 加载Bitmap类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each override below only picks the matching helper. The chain runs one way, override to
        // helper to super, which is what stops recursion between this class and the base.
        return loadBitmapRequest(bitmap);
    }


    /**
     * 加载Drawable类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawableRequest(drawable);
    }

    /**
     * 加载String类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return loadStringRequest(string);
    }

    /**
     * 加载Uri类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return loadUriRequest(uri);
    }

    /**
     * 加载File类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return loadFileRequest(file);
    }

    /**
     * 加载Resource类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResourceRequest(resourceId);
    }

    /**
     * 加载URL类型的图片
     */
    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return loadUrlRequest(url);
    }

    /**
     * 加载byte[]类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return loadBytesRequest(model);
    }

    /**
     * 加载不同类型的图片
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return loadObjectRequest(model);
    }

    /**
     * 请求只做下载
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return asDownloadOnlyRequest();
    }

    /**
     * 请求只做下载
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        return asDownloadRequest(model);
    }

    /**
     * 请求的资源类型File
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> asFile() {
        return asFileRequest();
    }

    /**
     * 请求的资源类型Gif
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return asGifRequest();
    }

    /**
     * 请求的资源类型Bitmap
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    /**
     * 请求的资源类型Drawable
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return asDrawableRequest();
    }

}
