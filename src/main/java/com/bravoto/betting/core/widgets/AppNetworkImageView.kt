/*
 * Fresco image view with helpers for loading images from a URL, a drawable resource or a raw
 * animated resource. Each helper builds a controller and installs it. Only setImageWithRatio
 * registers this view as the controller listener. Its image-set callbacks then resize the view to
 * the image's aspect ratio. The other listener callbacks do nothing.
 */
package com.bravoto.betting.core.widgets

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder

class AppNetworkImageView : SimpleDraweeView,
    ControllerListener<ImageInfo?> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    )

    constructor(context: Context, hierarchy: GenericDraweeHierarchy) : super(context, hierarchy)

    /**
     * Ignores the matrix and only requests a redraw, so no transform from the matrix is applied.
     */
    final override fun animateTransform(matrix: Matrix) {
        invalidate()
    }

    override fun onFailure(id: String, throwable: Throwable) {

    }

    /**
     * Runs only for controllers built by setImageWithRatio. An 800x400 image gives an aspect ratio
     * of 2.0, and the view's height follows from its width.
     */
    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (imageInfo != null) {
            aspectRatio = imageInfo.width.toFloat() / imageInfo.height.toFloat()
        }
    }

    override fun onIntermediateImageFailed(id: String, throwable: Throwable) {

    }

    /**
     * Intermediate images also set the ratio, so the view can resize before the final image
     * arrives.
     */
    override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
        if (imageInfo != null) {
            aspectRatio = imageInfo.width.toFloat() / imageInfo.height.toFloat()
        }
    }

    override fun onRelease(id: String) {

    }

    override fun onSubmit(id: String, callerContext: Any) {

    }

    /**
     * The request exists only to turn the raw resource id into a source URI. Autoplay starts the
     * animation as soon as it loads.
     */
    fun setAnimatedUrl(@RawRes rawRes: Int) {
        val imageRequest = ImageRequestBuilder.newBuilderWithResourceId(rawRes)
            .build()
        val controller = Fresco.newDraweeControllerBuilder().setUri(imageRequest.sourceUri)
            .setAutoPlayAnimations(true).build()
        setController(controller)
    }

    fun setImageDrawableResource(@DrawableRes drawableId: Int) {
        // Builds a Fresco local-resource URI from the drawable id.
        setImageURI("res:/$drawableId")
    }

    fun setImageUrl(url: String?) {
        // A null URL is ignored and the current image stays.
        if (url != null) {
            setImageURI(url)
        }
    }

    /**
     * Null or empty URLs return early. Passing the current controller as the old controller lets
     * Fresco reuse it. The resize options ask the pipeline to decode at about width x height.
     */
    fun setImageUrlWithResizing(width: Int, height: Int, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions(width, height))
            .build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(this.controller)
            .setImageRequest(request)
            .build()
        setController(controller)
    }

    /**
     * Unlike the other setters, this one attaches this view as the listener, so the view adopts
     * the loaded image's aspect ratio.
     */
    fun setImageWithRatio(img: String?) {
        if (TextUtils.isEmpty(img)) {
            return
        }
        val controller: DraweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(this)
            .setUri(Uri.parse(img))
            .build()
        setController(controller)
    }

    init {
        setLegacyVisibilityHandlingEnabled(true)
    }
}
