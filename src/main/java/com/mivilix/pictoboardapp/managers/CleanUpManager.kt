/*
 * Deletes media files in the app's storage folders that no saved pictogram, category or settings
 * entry still points to, then tells the caller once every folder is done. Each of eight folders is
 * scanned on its own background thread, and each file is checked against a database count query or
 * the settings list. Every folder reports back through a shared flag array, and the last report
 * posts the caller's callback on the main thread. A folder counts as done only after every one of
 * its files has been checked.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.snatik.storage.Storage
import java.io.File
import java.util.concurrent.Executors

object CleanUpManager {

    val TAG_LOG = "CleanUpManager"

    fun executeCleanUp(context: Context, callback: () -> Unit) {
        // One flag per cleanFolder call below, indexed 0 to 7. Adding a folder needs a larger
        // array and a new index, or all() never becomes true or the index is out of range.
        val completedFlags = BooleanArray(8) { false }
        val notifyCallback = AllDoneNotifier(completedFlags, callback)

        cleanFolder(context, AppConstants.Storage.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME, CompletionFlagAction(0, completedFlags, notifyCallback))


        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME, CompletionFlagAction(1, completedFlags, notifyCallback))
        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_ANIMATIONS_FOLDER_NAME, CompletionFlagAction(2, completedFlags, notifyCallback))
        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME, CompletionFlagAction(3, completedFlags, notifyCallback))
        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME, CompletionFlagAction(4, completedFlags, notifyCallback))
        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_AUDIOS_FOLDER_NAME, CompletionFlagAction(5, completedFlags, notifyCallback))
        cleanFolder(context, AppConstants.Storage.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME, CompletionFlagAction(6, completedFlags, notifyCallback))

        cleanFolder(context, AppConstants.Storage.CATEGORIES_PHOTOS_FOLDER_NAME, CompletionFlagAction(7, completedFlags, notifyCallback))
    }

    /**
     * Marks one folder as finished and then asks the notifier whether all eight folders are done.
     */
    private class CompletionFlagAction(
        private val index: Int,
        private val flags: BooleanArray,
        private val notifier: AllDoneNotifier
    ) : () -> Unit {
        override fun invoke() {
            flags[index] = true
            notifier.notifyIfAllDone()
        }
    }

    /**
     * Shares the flag array with every CompletionFlagAction, so it sees each folder's completion.
     */
    private class AllDoneNotifier(
        private val flags: BooleanArray,
        private val callback: () -> Unit
    ) {
        private var notified = false

        @Synchronized
        fun notifyIfAllDone() {
            // Flags are set from several threads; the lock and the notified flag let only the
            // first caller that sees them all true post the callback.
            if (!notified && flags.all { it }) {
                notified = true
                // The callback is posted to the main looper, so it runs on the UI thread whichever
                // worker finished last.
                Handler(Looper.getMainLooper()).post { callback() }
            }
        }
    }

    /**
     * A new single-thread executor for each folder lets the folders run in parallel. shutdown()
     * only stops new submissions; the queued task still runs and the thread ends afterwards.
     */
    fun cleanFolder(context: Context, folder: String, callback: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(FolderCleanupTask(context, folder, callback))
        executor.shutdown()
    }

    /**
     * Scans one folder and calls callback once its file count is reached. If the folder cannot be
     * listed, callback is called right away.
     */
    private class FolderCleanupTask(
        private val context: Context,
        private val folder: String,
        private val callback: () -> Unit
    ) : Runnable {
        override fun run() {
            // The target is the storage root, then the app root folder, then the given folder,
            // joined by the platform separator.
            val path = StringBuilder()
                .append(StorageUtil.getRootStoragePath(context))
                .append(File.separator)
                .append(AppConstants.Storage.APP_ROOT_FOLDER_NAME)
                .toString()
            val folderFullPath = StringBuilder()
                .append(path)
                .append(File.separator)
                .append(folder)
                .toString()

            val storage = Storage(context)
            val files: List<File>? = storage.getFiles(folderFullPath)

            // A folder that cannot be listed has nothing to clean, so it counts as done right
            // away.
            if (files == null) {
                callback()
                return
            }

            val count = files.size
            // A one-element array gives the handlers below a shared, mutable count of checked
            // files.
            val counterHolder = IntArray(1) { 0 }

            val completionChecker = ProgressChecker(counterHolder, count, callback)

            // An empty folder has count 0, so 0 >= 0 fires the callback here and nothing else
            // runs.
            if (completionChecker.check()) return

            // The folder name chooses which stored field the file's path is counted against. For a
            // nonempty folder that matches no branch, the counter never reaches count and this
            // folder's flag is never set.
            if (folder == AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME) {
                for (i in files.indices) {
                    PictogramRoomController.getCountPhotoPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.PICTOGRAMS_ANIMATIONS_FOLDER_NAME) {
                for (i in files.indices) {
                    PictogramRoomController.getCountAnimationPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME) {
                for (i in files.indices) {
                    PictogramRoomController.getCountVideoPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME) {
                for (i in files.indices) {
                    PictogramRoomController.getCountOfflineThimbnailVideoPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.PICTOGRAMS_AUDIOS_FOLDER_NAME) {
                for (i in files.indices) {
                    PictogramRoomController.getCountAudioPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME) {
                // For the path /a/b.mp3, the pattern becomes %"/a/b.mp3"%.
                for (i in files.indices) {
                    // Celebration audio paths are stored quoted inside a list, so match with a LIKE pattern
                    PictogramRoomController.getCountCelebrationAudioPath(
                        "%\"" + files[i].absolutePath + "\"%",
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.CATEGORIES_PHOTOS_FOLDER_NAME) {
                for (i in files.indices) {
                    CategoryRoomController.getCountPhotoPath(
                        files[i].absolutePath,
                        CountResultHandler(i, context, files, counterHolder, completionChecker)
                    )
                }
            } else if (folder == AppConstants.Storage.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME) {
                // This branch checks against the in-memory settings instead of a database query,
                // so it finishes inside this loop on the task's thread.
                for (i in files.indices) {
                    // Delete files no longer referenced by any celebration audio in the settings
                    val celebrationAudios = SettingManager.setting.celebrationAudios
                    var found = false
                    for (j in celebrationAudios.indices) {
                        // Matching uses contains, so a stored audioPath that merely includes this
                        // file's path keeps the file; a text-to-speech audio has no path and keeps none.
                        if (celebrationAudios[j].audioPath?.contains(files[i].absolutePath) == true) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        storage.deleteFile(files[i].absolutePath)
                    }
                    // Each file counts as checked whether it was kept or deleted, so the last one
                    // brings the counter to count and fires the callback.
                    counterHolder[0] = counterHolder[0] + 1
                    completionChecker.check()
                }
            }
        }

        /**
         * Calls callback and returns true once the shared counter has reached the folder's file
         * count. For example, with 3 files the third increment makes 3 >= 3 and fires it.
         */
        private class ProgressChecker(
            private val counter: IntArray,
            private val count: Int,
            private val callback: () -> Unit
        ) {
            fun check(): Boolean {
                if (counter[0] >= count) {
                    callback()
                    return true
                }
                return false
            }
        }

        /**
         * Receives the number of stored records that refer to one file. A result of 0 means
         * nothing refers to it, so the file is deleted. In every case the file is then counted as
         * checked.
         */
        private class CountResultHandler(
            private val index: Int,
            private val context: Context,
            private val files: List<File>,
            private val counter: IntArray,
            private val checker: ProgressChecker
        ) : (Int) -> Unit {
            override fun invoke(result: Int) {
                if (result == 0) {
                    val storage = Storage(context)
                    storage.deleteFile(files[index].absolutePath)
                }
                counter[0] = counter[0] + 1
                checker.check()
            }
        }
    }
}
