/*
 * Extracts a YouTube video id from a URL, or passes a bare id through unchanged, and builds a
 * default thumbnail address from that id.
 */
package com.mivilix.pictoboardapp.utils

import java.util.regex.Pattern

class YouTubeUtil {

    companion object {

        @JvmStatic
        fun getVideoIdFromUrl(url: String?): String {
            if (url == null || url.isEmpty()) return ""
            // Input without "http" is treated as an id and returned unchanged.
            if (!url.lowercase().contains("http")) return url
            var videoId = ""
            // Captures the video id that follows the known YouTube URL prefixes
            val expression =
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$"
            val pattern = Pattern.compile(
                expression,
                Pattern.CASE_INSENSITIVE
            )
            val matcher = pattern.matcher(url)
            // A URL ending in watch?v=abc123&t=5 yields abc123, because the group stops at #, & or
            // ?. A URL the pattern does not match yields "".
            if (matcher.matches()) {
                val group = matcher.group(1)
                if (group != null) videoId = group
            }
            return videoId
        }

        @JvmStatic
        fun getDefaultUrlThumbnail(videoUrl: String?): String {
            val id = getVideoIdFromUrl(videoUrl)
            return "https://img.youtube.com/vi/" + id + "/default.jpg"
        }
    }
}
