package com.mivilix.pictoboardapp.ui.pictogram_form

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivilix.pictoboardapp.R

/**
 * Loads the frame of the local video at the pictogram's thumbnail second; the target shows it and
 * keeps it on the view model for saving. A null path clears the thumbnail.
 */
class OfflineVideoObserver(val fragment: PictogramFormFragment) : Observer<String> {
    override fun onChanged(videoPath: String?) {
        val imageView = fragment.requireView().findViewById<ImageView>(R.id.videoThumbnailImv)
        // An empty path counts as no video as well.
        if (videoPath.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            // Cleared so saving does not keep the thumbnail of an earlier video.
            fragment.pictogramFormViewModel.offlineVideoThumbnail = null
            return
        }
        // Whole seconds, as the thumbnail setup dialog previews them; the frame time is in
        // microseconds
        val second = fragment.pictogramFormViewModel.pictogram.value?.localVideoThumbnailValue?.toLong() ?: 0L
        // For example, a value of 3 gives a frame time of 3000000 µs, the frame at 3 s. A missing
        // value takes the frame at 0.
        Glide.with(fragment)
            .asBitmap()
            .load(videoPath)
            .apply(RequestOptions().frame(second * 1000000))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(OfflineVideoThumbnailTarget(this))
    }
}
