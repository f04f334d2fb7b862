/*
 * Wraps Glide requests, obtained per context through GlideApp, to load any model Glide accepts
 * into an ImageView. Variants cover center crop, rounded corners, circle crop, blur and bitmap
 * decoding. Each loader first checks canLoad, then builds one request. A placeholder of -1 skips
 * placeholder and error images, and any other id is used for both. Rounded and circle variants
 * shape their placeholder with createDrawable to match the loaded image. Cache clearing and the
 * cache directory also go through GlideApp, and GIF playback is handed to GifLoadOneTimeGif.
 */
package com.tortenex.common.util

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tortenex.common.R
import com.tortenex.common.core.GlideApp
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 图片加载工具类
 */
object ImgUtil {

    /**
     * 仅仅加载图片
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     */
    fun loadImage(context: Context, img: Any, target: ImageView) {
        if (!canLoad(context)) return
        // Plain load with no placeholder and no explicit transform, so Glide's defaults and the
        // ImageView's scale type decide the fit.
        GlideApp.getGlideRequests(context)
            .load(img)
            .into(target)
    }

    /**
     * 加载指定图片
     *
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     * @param placeholder 占位图，-1则不使用占位图
     */
    fun load(context: Context, img: Any, target: ImageView, placeholder: Int = R.drawable.common_default) {
        if (!canLoad(context)) return
        // -1 means no placeholder. Any other value must be a drawable id, because it serves as
        // both the placeholder and the error image.
        if (placeholder == -1) {
            GlideApp.getGlideRequests(context)
                .load(img)
                .transform(CenterCrop())
                .into(target)
        } else {
            GlideApp.getGlideRequests(context)
                .load(img)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(CenterCrop()).into(target)
        }
    }


    /**
     * 加载倒角图片
     *
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     * @param imgRadius 倒角大小
     * @param placeholder 占位图，-1则不使用占位图
     */
    fun loadRounded(context: Context, img: Any, target: ImageView, imgRadius: Float = 8f, placeholder: Int = R.drawable.common_default) {
        if (!canLoad(context)) return
        if (placeholder == -1) {
            GlideApp.getGlideRequests(context)
                .load(img)
                .transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(context, imgRadius)))
                .into(target)
        } else {
            GlideApp.getGlideRequests(context)
                .load(img)
                .placeholder(createDrawable(context, placeholder, 2, imgRadius))
                .error(createDrawable(context, placeholder, 2, imgRadius))
                .transforms(CenterCrop(), RoundedCorners(DensityUtil.dp2px(context, imgRadius)))
                .into(target)
        }
    }

    /**
     * 当需要对图片另做处理（不需要占位图）
     */
    fun loadBitmap(context: Context, img: Any, target: ImageView) {
        if (!canLoad(context)) return
        GlideApp.getGlideRequests(context)
            .asBitmap()
            .load(img)
            .into(target)
    }

    /**
     * 加载圆形图片
     *
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     * @param placeholder 占位图，-1则不使用占位图
     */
    fun loadCircle(context: Context, img: Any, target: ImageView, placeholder: Int = R.drawable.common_default) {
        if (!canLoad(context)) return
        if (placeholder == -1) {
            GlideApp.getGlideRequests(context)
                .load(img)
                .transforms(CenterCrop(), CircleCrop())
                .into(target)
        } else {
            GlideApp.getGlideRequests(context)
                .load(img)
                .placeholder(createDrawable(context, placeholder, 1))
                .error(createDrawable(context, placeholder, 1))
                .transforms(CenterCrop(), CircleCrop())
                .into(target)
        }
    }

    /**
     * 加载高斯模糊图片
     *
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     * @param placeholder 占位图，-1则不使用占位图
     */
    fun loadBlur(context: Context, img: Any, target: ImageView, placeholder: Int = R.drawable.common_default) {
        if (!canLoad(context)) return
        if (placeholder == -1) {
            GlideApp.getGlideRequests(context)
                .load(img)
                .priority(Priority.HIGH)
                .transforms(CenterCrop(), BlurTransformation(23))
                .override(DisplayUtil.getScreenWidth(context) * 8 / 10, DisplayUtil.getScreenHeight(context) * 8 / 10)
                .into(target)
        } else {
            GlideApp.getGlideRequests(context)
                .load(img)
                .placeholder(placeholder)
                .error(placeholder)
                .transforms(CenterCrop(), BlurTransformation(23))
                .into(target)
        }
    }

    /**
     * 加载Gif动画，播放结束后隐藏目标
     * @param context 上下文
     * @param img 加载库支持的图片类型
     * @param target 目标
     * @param times 播放次数
     */
    fun loadGif(context: Context, img: Any, target: ImageView, times: Int = 1) {
        if (!canLoad(context)) return
        // times is passed through to GifLoadOneTimeGif. When the listener reports playback
        // finished, it sets the target GONE, so the view stops taking layout space.
        GifLoadOneTimeGif.loadOneTimeGif(context, img, target, times, object : GifLoadOneTimeGif.GifListener {
            override fun onPlayFinished() {
                target.visibility = View.GONE
            }
        })
    }

    /**
     * 加载倒角，圆角图片时使用
     *
     * @param context 上下文
     * @param placeholderId 占位图Id
     * @param type 图片类型
     * @param imgRadius 倒角大小
     */
    private fun createDrawable(context: Context, placeholderId: Int, type: Int, imgRadius: Float = 8f): RoundedBitmapDrawable {
        // Type 1 makes a circular drawable, 2 one with imgRadius as its corner radius, and any
        // other value an unshaped drawable. Each branch decodes placeholderId into a fresh bitmap.
        when (type) {
            1 -> {//圆形
                val placeholder = BitmapFactory.decodeResource(context.resources, placeholderId)
                val roundImg = RoundedBitmapDrawableFactory.create(context.resources, placeholder)
                roundImg.isCircular = true
                return roundImg
            }
            2 -> {//圆角
                val placeholder = BitmapFactory.decodeResource(context.resources, placeholderId)
                val roundImg = RoundedBitmapDrawableFactory.create(context.resources, placeholder)
                roundImg.cornerRadius = imgRadius
                return roundImg
            }
            else -> {//普通
                return RoundedBitmapDrawableFactory.create(context.resources, BitmapFactory.decodeResource(context.resources, placeholderId))
            }
        }
    }

    /**
     * 清除缓存
     */
    fun clearCache(context: Context) {
        //清除缓存
        Thread(object : Runnable {
            override fun run() {
                // Glide requires its disk cache to be cleared off the main thread, so the call
                // runs on a new thread and this method returns before clearing finishes.
                GlideApp.getGlide(context).clearDiskCache()
            }
        })
            .start()
    }

    /**
     * 获取缓存文件
     */
    fun getCacheFile(context: Context): File? {
        // The result comes straight from GlideApp.getPhotoCacheDir and may be null.
        return GlideApp.getPhotoCacheDir(context)
    }

    /**
     * Every loader checks this first. It returns true for any context, so no request is skipped.
     */
    private fun canLoad(context: Context) = true
}
