/*
 * Shows one image from an ImgWatchWrap handed over through the fragment arguments. newInstance
 * stores the wrap under imgArgKey and initData reads it back. setViewData passes the thumbnail
 * address to an ImageLoader chain whose listener puts the bitmap into picture_view. initView wires
 * one button that fetches the high-quality image into the same view, and another that fetches an
 * image and hands the bitmap to BitMapUitls.savePhotoAsnc.
 */
package com.galmeto.imglist

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.pince.imageloader.ImageLoadListener
import com.pince.imageloader.ImageLoader
import com.pince.toast.ToastUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.utils.BitMapUitls
import kotlinx.android.synthetic.main.item_photo_list.*

class PhotoFragment : SimpleBaseFragment() {

    companion object {
        const val imgArgKey = "string"
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            var photoFragment = PhotoFragment()
            var args = Bundle()
            args.putParcelable(imgArgKey,img)
            photoFragment.arguments = args
            return photoFragment
        }
    }

    // Stays null when the arguments lack the key. The see-big button is then hidden, since
    // TextUtils.isEmpty treats null as empty.
    var imgWatchWrap: ImgWatchWrap? = null


     // Reads the fragment's own arguments property; the argments parameter is not used.
     override fun initData(argments: Bundle?) {
        arguments?.apply {
            this.getParcelable<ImgWatchWrap>(imgArgKey)?.let {
                imgWatchWrap = it
            }
        }
    }

     override fun initView(rootView: View?) {
        btSeeBigImg.visibility = if (TextUtils.isEmpty(imgWatchWrap?.highQuality)){
            View.GONE
        }else {
            View.VISIBLE
        }
        btSeeBigImg.setOnClickListener {
            ImageLoader.b(context)
                    .e(imgWatchWrap?.highQuality)
                    .a(object : ImageLoadListener {
                        override fun a(bitmap: Bitmap?) {
                            picture_view.setImageBitmap(bitmap)
                        }

                        override fun a(e: Throwable?) {
                            ToastUtil.a(context, "查看图失败")
                        }

                    })
            // Hidden as soon as the request is made, whatever its result, so it cannot be
            // requested twice.
            it.visibility = View.GONE
        }

         btnSaveImg.setOnClickListener {
             ImageLoader.b(context)
                     .e(imgWatchWrap?.highQuality?:imgWatchWrap?.thumbnail)
                     .a(object : ImageLoadListener {
                         override fun a(e: Throwable?) {
                             ToastUtil.a(context, "保存失败")
                         }

                         override fun a(bitmap: Bitmap) {
                             BitMapUitls.savePhotoAsnc(bitmap)
                             ToastUtil.a(context, "已保存到相册")
                         }

                     })
         }

    }

     override fun requestLayoutId(): Int {
        return R.layout.item_photo_list
    }

     // The thumbnail shows first; the see-big button later replaces it in picture_view.
     override fun setViewData(savedInstanceState: Bundle?) {
        ImageLoader.b(context)
                .e(imgWatchWrap?.thumbnail)
                .a(object : ImageLoadListener {
                    override fun a(bitmap: Bitmap?) {
                        picture_view.setImageBitmap(bitmap)
                    }

                    override fun a(e: Throwable?) {
                        ToastUtil.a(context, "查看图失败")
                    }

                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
