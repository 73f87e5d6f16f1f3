/*
 * Takes a bitmap that Glide has decoded for the offline video thumbnail. It shows the bitmap in
 * the form's thumbnail image view and stores it on the form's view model. Clearing the load does
 * nothing.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivilix.pictoboardapp.R


class OfflineVideoThumbnailTarget(private val owner: OfflineVideoObserver) :
    CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // requireView throws IllegalStateException if the fragment has no view when the bitmap
        // arrives.
        owner.fragment.requireView()
            .findViewById<ImageView>(R.id.videoThumbnailImv)
            .setImageBitmap(resource)
        owner.fragment.pictogramFormViewModel.offlineVideoThumbnail = resource
    }
}
