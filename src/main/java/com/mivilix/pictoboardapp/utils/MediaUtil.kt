/*
 * Small media helpers that read a video's length from its metadata, judge from a path's name
 * whether it is a video, and load one frame of a video into an image view as a thumbnail.
 */
package com.mivilix.pictoboardapp.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.net.URLConnection

class MediaUtil {

    companion object {

        @JvmStatic
        fun getVideoDuration(videoFilePath: String?) : Long {
            // Null or empty paths give 0 instead of reaching the retriever.
            if (videoFilePath == null || videoFilePath.isEmpty()) return 0L

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoFilePath)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Duration is in milliseconds; a missing key makes this throw, after which the
                // retriever is still released.
                return time.toLong()
            } finally {
                retriever.release()
            }
        }

        @JvmStatic
        fun isVideoFile(path: String?): Boolean {
            // The type is guessed from the file name's extension only; an unknown extension gives
            // null and so false.
            val mimeType = URLConnection.guessContentTypeFromName(path)
            return mimeType != null && mimeType.startsWith("video")
        }

        @JvmStatic
        fun showThumbnailInImageView(context: Context, imageView: ImageView, videoPath: String?, second: Long) {
            // frame time is given in microseconds
            val requestOptions = RequestOptions().frame(second * 1000000)
            // Both caches are skipped so each call decodes the frame again; for second = 3 the
            // frame is taken at 3,000,000 µs.
            Glide.with(context)
                .load(videoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(requestOptions)
                .into(imageView)
        }
    }
}
