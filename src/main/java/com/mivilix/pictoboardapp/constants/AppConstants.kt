/*
 * Collects app-wide constants in companion objects: request codes, subscription and product
 * identifiers, the export file extension, celebration animation file names, free-version limits
 * and storage folder names. @JvmStatic exposes each annotated value as a static getter for Java
 * callers.
 */
package com.mivilix.pictoboardapp.constants

abstract class AppConstants {

    companion object {
        @JvmStatic
        val DEVELOPER_KEY = "YOUR_DEVELOPER_KEY"

        @JvmStatic
        val INTENT_VIDEO_RECORD_REQUEST = 667
        @JvmStatic
        val FILE_REQUEST_CODE = 333
        @JvmStatic
        val AUDIO_REQUEST_CODE = 338

        @JvmStatic
        val SUBSCRIPTION_NAME = "pictoboard"
        @JvmStatic
        val PRODUCT_ID_2 = "2"

        @JvmStatic
        val FILE_EXTENSION_NAME = "picboard"
        val RANDOM_CELEBRATION_LOTTIES = arrayListOf("26185-a-cute-little-star.json",
            "26185-a-cute-little-star.json",
            "26187-happy-star.json",
            "27746-joypixels-partying-face-emoji-animation.json")
    }

    class FreeVersion {
        companion object{
            @JvmStatic
            val DEFAULT_OPEN_PICTOGRAM_CHANCES = 10
            @JvmStatic
            val DEFAULT_MAX_FULL_VERSION_PICTOGRAMS_CREATION = 10
        }
    }

    class Storage {
        companion object {
            @JvmStatic
            val APP_ROOT_FOLDER_NAME = "PictoBoard App (CH)"
            @JvmStatic
            val PICTOGRAMS_PHOTOS_FOLDER_NAME = "Pictograms photos"
            @JvmStatic
            val PICTOGRAMS_ANIMATIONS_FOLDER_NAME = "Pictograms animations"
            @JvmStatic
            val PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME = "Pictograms videos"
            @JvmStatic
            val PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME = "Pictograms offline video thumbs"
            @JvmStatic
            val PICTOGRAMS_AUDIOS_FOLDER_NAME = "Pictograms audios"
            @JvmStatic
            val PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME = "Pictogram celebration audios"
            @JvmStatic
            val SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME = "Settings celebration audios"
            @JvmStatic
            val CATEGORIES_PHOTOS_FOLDER_NAME = "Categories photos"
            /**
             * Unlike the other folder names, these two are var and can be reassigned at runtime.
             */
            @JvmStatic
            var TEMP_DIR_TO_EXPORT = "TEMP_EXPORT"
            @JvmStatic
            var TEMP_DIR_TO_IMPORT = "TEMP_IMPORT"
        }
    }
}
