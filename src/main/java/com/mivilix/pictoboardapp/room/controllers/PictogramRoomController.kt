/*
 * Exposes pictogram database work as static helpers that take callbacks. The helpers delete and
 * save pictograms, read pages with totals, count rows that reference a file path, flip selection
 * flags, rebase stored file paths, backfill match words and search by word. Each method reads the
 * DAO from the RoomDatabaseManager singleton and hands its result to either a nested listener
 * interface or a Kotlin lambda. The class keeps no state of its own. Each call runs on its own
 * executor, so two calls made back to back can run in parallel and finish in either order. A
 * caller that needs one to follow another must start the second from the first one's callback.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.Pictogram.PictogramType
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager
import java.io.File
import java.util.concurrent.Executors

/**
 * Every method here runs its database work on a new single-thread executor, shut down once the work
 * is queued, and posts the result to the main looper, so callbacks always run on the UI thread.
 * Where the database or DAO is null, a method that throws NullPointerException does so on the
 * worker thread, and its callback never fires.
 */
class PictogramRoomController : BaseRoomController() {
    // Callbacks
    interface OnUpdateAllRootPaths {
        /**
         * Fires only after updateAllFileRootPaths has finished both the bulk DAO rewrite and the
         * per-pictogram celebration-audio rewrite.
         */
        fun updated()
    }

    interface SavePictogramCallback {
        /**
         * Receives the same instance passed to savePictogram. On the insert path, setUid has
         * already been applied to it, so the caller can read whatever uid it was given.
         */
        fun onSavePictogram(pictogramSaved: Pictogram?)
    }

    interface GetPictogramsCallback {
        /**
         * The list is nullable because the getAllPictograms overloads read the DAO through safe
         * calls. They pass null here instead of throwing when the database is missing.
         */
        fun pictograms(pictograms: List<Pictogram>?)
    }

    interface GetPictogramCategoriesCallBack {
        /**
         * The list comes from the categories relation loaded by getPictogramWithCategories for a
         * single pictogram uid.
         */
        fun categories(categories: List<Category>)
    }

    companion object {
        /**
         * The finished callback defaults to null, so callers that don't need completion can omit
         * it. The deletion still runs, but nothing is posted back.
         */
        fun delete(pictogram: Pictogram, finished: (() -> Unit)? = null) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(Runnable {
                val db = RoomDatabaseManager.database
                db?.pictogramDao()?.delete(pictogram) ?: throw NullPointerException()
                val handler = Handler(Looper.getMainLooper())
                handler.post { finished?.invoke() }
            })
            executor.shutdown()
        }

        /**
         * Unlike the other paged methods, this one fetches no total count. A caller can't tell
         * from this result alone whether another page exists beyond the one returned.
         */
        @JvmStatic
        fun getAllPictograms(
            categoryId: String,
            limitFrom: Int,
            limitCount: Int,
            getPictogramsCallback: GetPictogramsCallback
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(Runnable {
                // Only the page from limitFrom with up to limitCount items is read. The result is
                // null when the database is null, and the callback receives that null.
                val pictograms =
                    RoomDatabaseManager.database?.pictogramDao()
                        ?.getFromCategory(categoryId, limitFrom, limitCount)
                val handler = Handler(Looper.getMainLooper())
                handler.post { getPictogramsCallback.pictograms(pictograms) }
            })
            executor.shutdown()
        }

        @JvmStatic
        fun getPictogramsFromCategory(
            categoryId: String,
            limitFrom: Int,
            limitCount: Int,
            callback: (List<Pictogram>?, countMatches: Int) -> Unit
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // The count depends only on categoryId, not on limitFrom or limitCount. The caller
                // can compare it with the number of items loaded so far to decide whether to
                // request another page.
                val countMatches =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountFromCategory(categoryId)
                // The page is a second query, separate from the count. A write from another
                // executor between the two queries can make countMatches differ from what the
                // pages add up to.
                val pictograms =
                    RoomDatabaseManager.database?.pictogramDao()
                        ?.getFromCategory(categoryId, limitFrom, limitCount)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(pictograms, countMatches) }
            }
            executor.shutdown()
        }

        /**
         * Both the count and the page get the same notIn and pictogramType filters. countMatches
         * therefore reflects the filtered set, not the whole category, so paging stays consistent
         * with what is shown.
         */
        @JvmStatic
        fun getAllPictograms(
            categoryId: String,
            notIn: List<String>,
            pictogramType: List<PictogramType>,
            limitFrom: Int,
            limitCount: Int,
            callback: (List<Pictogram>?, countMatches: Int) -> Unit
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val countMatches =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountFromCategory(categoryId, notIn, pictogramType)
                val pictograms =
                    RoomDatabaseManager.database?.pictogramDao()?.getFromCategory(
                        categoryId,
                        notIn,
                        pictogramType,
                        limitFrom,
                        limitCount
                    )
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(pictograms, countMatches) }
            }
            executor.shutdown()
        }

        /**
         * Cuenta los que tengan la ruta que se indica en sus fotografías
         */
        @JvmStatic
        fun getCountPhotoPath(photoPath: String, callback: (count: Int) -> Unit) {
            // A result of zero means no pictogram row references that photo path in the DAO's
            // query.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWherePhotoPath(photoPath)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        /**
         * Cuenta los que tengan la ruta que se indica en sus videos
         */
        @JvmStatic
        fun getCountVideoPath(videoPath: String, callback: (count: Int) -> Unit) {
            // Same pattern as the photo count, applied to the offline video path column.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWhereOfflineVideoPath(videoPath)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        /**
         * Cuenta los que tengan la ruta que se indica en sus animaciones
         */
        @JvmStatic
        fun getCountAnimationPath(animationPath: String, callback: (count: Int) -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWhereAnimationPath(animationPath)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        /**
         * Cuenta los que tengan la ruta que se indica en sus audios
         */
        @JvmStatic
        fun getCountAudioPath(audioPath: String, callback: (count: Int) -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWhereAudioPath(audioPath)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun getCountCelebrationAudioPath(audioPath: String, callback: (count: Int) -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWhereCelebrationAudioPath(audioPath)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        /**
         * Cuenta los que tengan la ruta que se indica en sus miniaturas de video
         */
        @JvmStatic
        fun getCountOfflineThimbnailVideoPath(
            videoThumbnailPath: String,
            callback: (count: Int) -> Unit
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val count =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getCountWhereOfflineThumbnailVideoPath(
                        videoThumbnailPath
                    )
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(count) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun setSameOrderToPictogramsInCategory(categoryId: String, callback: () -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                val pictogramDao =
                    RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException()
                pictogramDao.setSameOrderToPictogramsInCategory(categoryId)
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback() }
            }
            executor.shutdown()
        }

        /**
         * Actualiza las rutas de archivos de todos los pictogramas con la nueva ruta raíz
         */
        @JvmStatic
        fun updateAllFileRootPaths(rootPath: String, onUpdateAllRootPaths: OnUpdateAllRootPaths) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // Appending the separator makes the search look for the folder name as a whole
                // path segment. A longer name that merely starts with the same text won't match.
                val rootAppPath = AppConstants.Storage.APP_ROOT_FOLDER_NAME + File.separator
                // Both steps below use safe calls. If the database is null, they silently do
                // nothing and updated() is still posted, unlike methods that throw.
                val dao = RoomDatabaseManager.database?.pictogramDao()
                // This bulk rewrite runs before getAll(). The pictograms loaded next already carry
                // the rebased columns, so writing them back with dao.update doesn't restore the
                // old paths.
                dao?.updateFilePathsForAll(rootPath, rootAppPath)
                // Celebration audios are stored as JSON, so their paths are rebased here the same way.
                dao?.getAll()?.filter { pictogram -> pictogram.celebrationAudios.any { it.audioPath != null } }?.forEach { pictogram ->
                    pictogram.celebrationAudios.forEach { audio ->
                        audio.audioPath = audio.audioPath?.let { rootPath + it.substring(maxOf(it.indexOf(rootAppPath), 0)) }
                    }
                    // Every selected pictogram is written back individually, even if none of its
                    // audio paths changed.
                    dao.update(pictogram)
                }
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onUpdateAllRootPaths.updated()
                }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun getPictogamCategories(
            pictogramUId: String,
            getPictogramCategoriesCallBack: GetPictogramCategoriesCallBack
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // There are two failure points here: a missing DAO, or no pictogram stored under
                // that uid. In either case the task throws and the callback never fires.
                val pictogramWithCategories =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getPictogramWithCategories(pictogramUId) ?: throw NullPointerException()
                val categories = pictogramWithCategories.categories
                val handler = Handler(Looper.getMainLooper())
                handler.post { getPictogramCategoriesCallBack.categories(categories) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun getAllPictograms(getPictogramsCallback: GetPictogramsCallback) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // getAll's result passes through unchanged, so the callback gets null when the
                // database is missing instead of an empty list.
                val pictograms =
                    RoomDatabaseManager.database?.pictogramDao()?.getAll()
                val handler = Handler(Looper.getMainLooper())
                handler.post { getPictogramsCallback.pictograms(pictograms) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun getSelected(selected: Boolean, callback: (List<Pictogram>) -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // Unlike the getAllPictograms overloads, a missing database throws here. The
                // callback's list parameter is non-null.
                val result = RoomDatabaseManager.database?.pictogramDao()?.getSelected(selected)
                    ?: throw NullPointerException()
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback(result) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun markAllSelected(selected: Boolean, callback: () -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // The flag is set on all pictograms in one DAO call. Use markAsSelected to change
                // a single pictogram.
                RoomDatabaseManager.database?.pictogramDao()?.markAllSelected(selected)
                    ?: throw NullPointerException()
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback() }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun savePictogram(
            pictogram: Pictogram,
            savePictogramCallback: SavePictogramCallback?
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // An existing row with the same uid decides between update and insert. Both paths
                // also pass pictogram.categories to the DAO.
                val pictogramPrev =
                    RoomDatabaseManager.database?.pictogramDao()?.getPictogramByUId(pictogram.pictogramUId)
                if (pictogramPrev != null) {
                    // If the database is null, the lookup returns null and the insert path is
                    // taken. That insert also does nothing through its safe call, yet the callback
                    // below still fires with the pictogram.
                    RoomDatabaseManager.database?.pictogramDao()?.update(
                        pictogram,
                        pictogram.categories
                    )
                } else {
                    // setUid is called only when no row matched. An update keeps the uid it came
                    // with.
                    setUid(pictogram)
                    RoomDatabaseManager.database?.pictogramDao()?.insert(
                        pictogram,
                        pictogram.categories
                    )
                }
                val handler = Handler(Looper.getMainLooper())
                handler.post { savePictogramCallback?.onSavePictogram(pictogram) }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun addNameToAMatchWordToAllPictograms(callback: () -> Unit) {
            val executor = Executors.newSingleThreadExecutor()

            executor.execute {
                // Only these four types are backfilled. Pictograms of any other PictogramType keep
                // their matchWords as they are.
                val pictogramTypeList = ArrayList<String>()
                pictogramTypeList.add(PictogramType.Normal.name)
                pictogramTypeList.add(PictogramType.YouTubeVideo.name)
                pictogramTypeList.add(PictogramType.LocalVideo.name)
                pictogramTypeList.add(PictogramType.ListenAndRepeat.name)

                val pictoDao = RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException()

                pictoDao.getAllInType(pictogramTypeList).forEach {
                    // The contains check makes repeated runs idempotent. Example: a pictogram
                    // named Dog adds dog on the first run, and the next run finds dog and skips
                    // the update.
                    val lowerName = it.name?.lowercase()
                    if (!it.matchWords.contains(lowerName)) { // Verificar que no exista la palabra en matchwords
                        // A pictogram with a null name reaches this throw. The task stops there,
                        // the callback is never posted, and pictograms updated earlier in the loop
                        // stay updated.
                        it.matchWords.add(lowerName ?: throw NullPointerException())
                        val pDao = RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException()
                        // Each changed pictogram is written as soon as it's modified, not in one
                        // batch at the end.
                        pDao.update(it)
                    }
                }

                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    callback()
                }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun markAsSelected(
            pictogramUId: String,
            selected: Boolean,
            callback: () -> Unit
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // Only the pictogram with this uid changes. A null DAO throws and the callback is
                // skipped.
                RoomDatabaseManager.database?.pictogramDao()
                    ?.markAsSelected(
                        pictogramUId,
                        selected
                    ) ?: throw NullPointerException()
                val handler = Handler(Looper.getMainLooper())
                handler.post { callback() }
            }
            executor.shutdown()
        }

        @JvmStatic
        fun getPictogamsContainingWord(
            word: String,
            type: List<PictogramType>,
            getPictogramsCallback: GetPictogramsCallback
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                // The word is lowercased before the query, the same case
                // addNameToAMatchWordToAllPictograms uses for the names it adds to matchWords. A
                // missing DAO throws here instead of passing null to the callback.
                val pictograms =
                    (RoomDatabaseManager.database?.pictogramDao() ?: throw NullPointerException())
                        .getPictogramsContainingWord(word.lowercase(), type)
                val handler = Handler(Looper.getMainLooper())
                handler.post { getPictogramsCallback.pictograms(pictograms) }
            }
            executor.shutdown()
        }
    }
}
