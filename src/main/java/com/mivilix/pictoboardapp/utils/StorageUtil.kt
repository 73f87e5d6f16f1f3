/*
 * Builds file paths in the app cache and under the configured storage root, and writes files
 * there. Cache paths join the cache directory with a generated or fixed file name. Assets are
 * copied into the cache once and reused afterwards. Bitmaps are compressed straight to a file, and
 * the target path is returned. The storage root is read from SettingManager's setting on every
 * call.
 */
package com.mivilix.pictoboardapp.utils

import android.content.Context
import android.graphics.Bitmap
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Setting
import com.snatik.storage.Storage
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class StorageUtil {
    companion object {
        
        /**
         * Builds the name as <timestamp><number>.<extension>, with the timestamp in ddMMyyhhmmss
         * (12-hour clock) and the number from RandomManager for the range 0 to 100. The timestamp
         * has one-second resolution, so two calls in the same second differ only by that number.
         */
        @JvmStatic
        fun getCachePathForFile(context: Context, fileExtension: String): String {
            val parent = context.cacheDir.absolutePath
            val date = DateUtil.getDate(DateUtil.currentDate, "ddMMyyhhmmss")
            val random = RandomManager.getRandomNumberNoRepeatLast(0, 100)
            val child = "$date$random.$fileExtension"
            return "$parent/$child"
        }

        @JvmStatic
        fun deleteIfCan(context: Context, path: String?) {
            if (path == null) return
            Storage(context).deleteFile(path)
        }

        /**
         * Copies the asset to a cache file of the same name only when that file does not yet
         * exist. Later calls return the cached copy without reading the asset again.
         */
        @Throws(IOException::class)
        fun getFileFromAssets(context: Context, fileName: String): File = File(context.cacheDir, fileName)
            .also {
                if (!it.exists()) {
                    it.outputStream().use { cache ->
                        context.assets.open(fileName).use { inputStream ->
                            inputStream.copyTo(cache)
                        }
                    }
                }
            }

        /**
         * A rootStoragePath set in the setting takes precedence. Otherwise the external directory
         * is used only when the storage type is External and that directory is non-null; in every
         * other case the internal files directory is used.
         */
        @JvmStatic
        fun getRootStoragePath(context: Context) : String{
            if (SettingManager.setting.rootStoragePath != null){
                return SettingManager.setting.rootStoragePath!!
            }
            val storage = Storage(context)
            var path = storage.externalStorageDirectory
            if (SettingManager.getStorageType() != Setting.StorageType.External || path == null){
                path = storage.internalFilesDirectory
            }
            return path!!
        }

        /**
         * Always writes to the same temp_image.jpeg, so each call overwrites the previous image.
         * Quality 100 is passed whatever the format.
         */
        @JvmStatic
        fun saveImageInCache(
            inContext: Context,
            inImage: Bitmap, compressFormat:
            Bitmap.CompressFormat
        ): String? {
            val parent = inContext.cacheDir.absolutePath
            val child = "/temp_image.jpeg"
            val path = parent + child
            try {
                FileOutputStream(path).use { inImage.compress(compressFormat, 100, it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return path
        }

        @JvmStatic
        fun saveImageInPath(
            inContext: Context,
            inImage: Bitmap,
            path: String?,
            imageFileName: String,
            compressFormat: Bitmap.CompressFormat
        ): String? {
            val parent = path
            val child = "/$imageFileName"
            val pathFile = parent + child
            try {
                // mkdir creates only the last directory level. If the parent is missing,
                // FileOutputStream throws FileNotFoundException, which is caught below.
                if (!File(path).exists()) {
                    File(path).mkdir()
                }
                val fOut: OutputStream = FileOutputStream(pathFile)
                fOut.use { inImage.compress(compressFormat, 100, it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return pathFile
        }
    }
}
