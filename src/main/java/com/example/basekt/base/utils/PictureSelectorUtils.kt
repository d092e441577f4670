package com.example.basekt.base.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * Both pickers open an image-only gallery with a camera button, and neither crops nor compresses.
 */
object PictureSelectorUtils {

    /*
    * 多图选择
    * */
    fun multiplePictures(activity: Activity){
        // The user must pick from 1 to 9 images. Results arrive with ACTIVITY_RESULT_PICTURE, so
        // BaseActivity.onActivityResult forwards them to onBaseActivityResult.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

                .maxSelectNum(9)    // 最大图片选择数量 int
                .minSelectNum (1)// 图片最小选择数量，默认0 int
                .imageSpanCount(3)   // 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选

                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// 每个图片压缩图片大小 最小0 - 1最大 float
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                .isDragFrame(false)// 是否可拖动裁剪框(固定) true or false
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(ACTIVITY_RESULT_PICTURE)//结果回调onActivityResult code
    }

    /*
    * 单图选择
    * */
    fun  singlePicture(activity: Activity, code: Int = 1) {
        // The default code 1 equals ACTIVITY_RESULT_PICTURE. BaseActivity.onActivityResult hands
        // the result to onBaseActivityResult with this code, which picks the caller's handling.
        // With isSingleDirectReturn, tapping one image returns at once.
        PictureSelector
            .create(activity)
            .openGallery(PictureMimeType.ofImage()) // 照片      .ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

            .imageSpanCount(3)// 每行显示个数 int
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .imageFormat(".png")   // 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)      // 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)  // 每个图片压缩图片大小 最小0 - 1最大 float
            .enableCrop(false)     // 是否裁剪 true or false
            .compress(false)       // 是否压缩 true or false

            .previewEggs(true)     // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)   // 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .imageEngine(GlideEngine.createGlideEngine())   // 外部传入图片加载引擎，必传项
            .isSingleDirectReturn(true)   // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .forResult(code)   //结果回调onActivityResult code
    }
}
