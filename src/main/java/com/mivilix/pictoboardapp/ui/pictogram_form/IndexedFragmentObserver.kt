package com.mivilix.pictoboardapp.ui.pictogram_form

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.utils.YouTubeUtil

/**
 * index 0 previews the YouTube link, 1 the photo, 2 sets the audio label and 3 previews the
 * animation; a null or empty value clears the preview or puts back the "no audio" label.
 */
class IndexedFragmentObserver(val index: Int, val fragment: PictogramFormFragment) :
    Observer<String> {
    override fun onChanged(value: String?) {
        // Only indices 0 to 3 are valid. Any other throws when the first value arrives.
        when (index) {
            // The value is the link typed by the user, and the preview needs its thumbnail URL
            // instead.
            0 -> showPreview(R.id.youtubePreviewImv, if (value.isNullOrEmpty()) null else YouTubeUtil.getDefaultUrlThumbnail(value))
            1 -> showPreview(R.id.pictogramPhotoImv, value)
            2 -> {
                fragment.requireView().findViewById<TextView>(R.id.pictogramAudioLbl).text =
                    if (value.isNullOrEmpty()) fragment.getString(R.string.no_audio_selected) else value
            }
            3 -> showPreview(R.id.pictogramAnimationPreviewImv, value)
            else -> throw NullPointerException()
        }
    }

    private fun showPreview(imageViewId: Int, path: String?) {
        val imageView = fragment.requireView().findViewById<ImageView>(imageViewId)
        if (path.isNullOrEmpty()) {
            // Clearing cancels a pending load, so it cannot put an old image back after the view
            // was emptied.
            Glide.with(fragment).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }
        // Caches are skipped because a new photo or GIF can be written to the same cache file
        Glide.with(fragment)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imageView)
    }
}
