/*
 * Room data-access interface for pictograms and their category links. Queries select, search, page
 * through and count pictograms, while bulk UPDATEs rebase stored file paths, toggle selection and
 * copy a category's priority. Default methods marked @Transaction pair the single-row insert or
 * update with rewriting the PictogramCategoryCrossRef rows, so a pictogram and its set of
 * categories change together. Several count queries report how many rows refer to a given file
 * path.
 */
package com.mivilix.pictoboardapp.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.Pictogram.PictogramType
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef
import com.mivilix.pictoboardapp.models.PictogramWithCategories

@Dao
interface PictogramDao {

    @Query("SELECT * FROM pictogram")
    fun getAll(): List<Pictogram>

    /**
     * An empty inTypes list makes the IN match nothing, so no rows come back.
     */
    @Query("SELECT * FROM pictogram WHERE pictogramType IN (:inTypes)")
    fun getAllInType(inTypes: List<String>): List<Pictogram>


    @Query("SELECT * from pictogram WHERE pictogramUId = :pictogramUId")
    @Transaction
    fun getPictogramWithCategories(pictogramUId: String): PictogramWithCategories

    /**
     * LIKE adds no wildcards of its own, so word must carry them: %cat% matches cat anywhere in
     * matchWords. SQLite's LIKE ignores ASCII case.
     */
    @Query("SELECT * from pictogram WHERE matchWords LIKE :word AND pictogramType IN (:type) ")
    fun getPictogramsContainingWord(word: String,type :List<PictogramType>): List<Pictogram>

    @Query("SELECT * from pictogram WHERE isSelected = :isSelected")
    @Transaction
    fun getSelected(isSelected: Boolean): List<Pictogram>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pictogram: Pictogram)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pictograms: List<Pictogram>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pictogramCategoryCrossRef: PictogramCategoryCrossRef)

    @Update
    fun update(pictogram: Pictogram)

    /**
     * Rebases five path columns at once. Each keeps its text from the first match of rootAppPath
     * onward and gets rootPath in front. For /old/root/App/img/a.png with rootAppPath /App and
     * rootPath /new/root, INSTR gives 10 and the result is /new/root/App/img/a.png. A NULL path
     * stays NULL, because concatenating with NULL gives NULL. If rootAppPath is absent, INSTR
     * gives 0, SUBSTR keeps the whole old path, and rootPath is simply prepended.
     */
    @Query(
            "UPDATE pictogram SET pictogramPhotoPath = :rootPath || SUBSTR(pictogramPhotoPath, INSTR(pictogramPhotoPath,:rootAppPath )), pictogramAnimationPath = :rootPath || SUBSTR(pictogramAnimationPath, INSTR(pictogramAnimationPath,:rootAppPath )), pictogramLocalVideoPath = :rootPath || SUBSTR(pictogramLocalVideoPath, INSTR(pictogramLocalVideoPath,:rootAppPath )), localVideoThumbnailPath = :rootPath || SUBSTR(localVideoThumbnailPath, INSTR(localVideoThumbnailPath,:rootAppPath )), pictogramAudioPath = :rootPath || SUBSTR(pictogramAudioPath, INSTR(pictogramAudioPath,:rootAppPath ))"
    )
    @Transaction
    fun updateFilePathsForAll(rootPath: String, rootAppPath: String)

    /**
     * Counts exact matches only; a null argument compares as NULL and yields 0, and the same holds
     * for the other path counts.
     */
    @Query("SELECT count(*) count FROM pictogram WHERE pictogramAnimationPath = :animationPath")
    fun getCountWhereAnimationPath(animationPath: String?): Int

    @Query("SELECT count(*) count FROM pictogram WHERE pictogramPhotoPath = :photoPath")
    fun getCountWherePhotoPath(photoPath: String?): Int

    /**
     * LIMIT a, b is SQLite's offset-then-count form. With limitFrom 20 and limitCount 10 it
     * returns the 21st to 30th pictograms, highest orderPriority first and earlier createdDate
     * first on ties.
     */
    @Query(
            "SELECT * FROM pictogram p WHERE pictogramUId IN (" +
                    "SELECT pictogramUId FROM PictogramCategoryCrossRef WHERE categoryUId = :categoryUId" +
                    ") ORDER BY orderPriority DESC, createdDate LIMIT :limitFrom, :limitCount"
    )
    @Transaction
    fun getFromCategory(categoryUId: String, limitFrom: Int, limitCount: Int): List<Pictogram>


    /**
     * Draws a random sample of the category's pictograms that have one of the given types and are
     * not listed in notIn. The order is shuffled again on every call, so limitFrom skips rows of
     * that call's shuffle.
     */
    @Query(
            "SELECT * FROM pictogram p WHERE pictogramUId IN (" +
                    "                        SELECT pictogramUId " +
                    "                         FROM PictogramCategoryCrossRef" +
                    "                         WHERE categoryUId = :categoryUId) " +
                    "                         AND pictogramType IN (:pictogramType)" +
                    "                         AND pictogramUId NOT IN (:notIn) " +
                    "ORDER BY RANDOM() LIMIT :limitFrom, :limitCount"
    )
    @Transaction
    fun getFromCategory(
            categoryUId: String,
            notIn: List<String>,
            pictogramType: List<PictogramType>,
            limitFrom: Int,
            limitCount: Int
    ): List<Pictogram>


    @Transaction
    fun insert(pictogram: Pictogram, categories: List<Category>) {
        // The pictogram row goes in before its links, and as a @Transaction a failure in either
        // step rolls both back.
        insert(pictogram)
        insertCategoriesForPictogram(pictogram, categories)
    }

    @Transaction
    fun insertCategoriesForPictogram(
            pictogram: Pictogram,
            categories: List<Category>
    ) {
        // Each category adds one link row. !! throws if either UId is null, which aborts the
        // enclosing transaction.
        for (category in categories) {
            insert(
                    PictogramCategoryCrossRef(
                            pictogram.pictogramUId!!,
                            category.categoryUId!!
                    )
            )
        }
    }

    @Query(
            "SELECT count(*) count " +
                    " FROM pictogram " +
                    "WHERE pictogramAudioPath = :audioPath"
    )
    fun getCountWhereAudioPath(audioPath: String?): Int



    /**
     * LIKE compares against the whole stored column text, so celebrationAudioPath needs %
     * wildcards to match a path inside it.
     */
    @Query(
            "SELECT count(*) count  " +
                    "FROM pictogram " +
                    "WHERE celebrationAudios LIKE :celebrationAudioPath "

    )
    fun getCountWhereCelebrationAudioPath(celebrationAudioPath: String): Int


    @Query(
            "UPDATE pictogram " +
                    "SET isSelected = :selected " +
                    "WHERE pictogramUId = :pictogramUId"
    )
    @Transaction
    fun markAsSelected(pictogramUId: String, selected: Boolean)

    /**
     * With no WHERE clause, every pictogram's isSelected is set.
     */
    @Query(
            "UPDATE pictogram " +
                    "SET isSelected = :selected "
    )
    @Transaction
    fun markAllSelected(selected: Boolean)


    @Transaction
    fun update(pictogram: Pictogram, categories: List<Category>) {
        update(pictogram)
        // Old links are deleted before the new list is inserted, so categories left out of the
        // list become unlinked. All three steps commit together.
        deleteCategoriesOfPictogram(pictogram.pictogramUId!!)
        insertCategoriesForPictogram(pictogram, categories)
    }

    @Query("SELECT count(*) count " +
            " FROM pictogram " +
            "WHERE localVideoThumbnailPath = :videoThumbnailPath"
    )
    fun getCountWhereOfflineThumbnailVideoPath(videoThumbnailPath: String?): Int

    /**
     * Returns null when no row has this UId.
     */
    @Query("SELECT * from pictogram WHERE pictogramUId = :pictogramUId")
    fun getPictogramByUId(pictogramUId: String?): Pictogram?

    @Query("DELETE from PictogramCategoryCrossRef WHERE pictogramUId = :pictogramUId")
    @Transaction
    fun deleteCategoriesOfPictogram(pictogramUId: String)

    @Delete
    fun delete(pictogram: Pictogram)

    @Query("SELECT count(*) FROM pictogram p WHERE pictogramUId IN (" +
                    "SELECT pictogramUId FROM PictogramCategoryCrossRef WHERE categoryUId = :categoryUId" +
                    ") ORDER BY orderPriority DESC, createdDate ")

    @Transaction
    fun getCountFromCategory(categoryUId: String): Int

    /**
     * Counts the same filter that the random getFromCategory overload samples from, so callers
     * know how many rows can be drawn.
     */
    @Query(
            "SELECT count(*) FROM pictogram p WHERE pictogramUId IN (" +
                    "                         SELECT pictogramUId " +
                    "                          FROM PictogramCategoryCrossRef" +
                    "                          WHERE categoryUId = :categoryUId) AND pictogramUId NOT IN (:notIn) " +
                    "                          AND pictogramType IN (:pictogramType) "
    )
    @Transaction
    fun getCountFromCategory(categoryUId: String, notIn: List<String>,pictogramType: List<PictogramType>): Int


    @Query("SELECT count(*) count " +
            " FROM pictogram " +
            "WHERE pictogramLocalVideoPath = :videoPath"
    )
    fun getCountWhereOfflineVideoPath(videoPath: String?): Int



    /**
     * Copies the category's orderPriority onto every pictogram linked to it. If no category has
     * that UId, the subquery yields NULL and those pictograms get NULL.
     */
    @Query("UPDATE pictogram " +
            "SET orderPriority = (" +
            "                      SELECT orderPriority " +
            "                       FROM category" +
            "                       WHERE categoryUId = :categoryUId" +
            ") " +
            "WHERE pictogramUId IN (SELECT pictogramUId " +
            "                       FROM PictogramCategoryCrossRef" +
            "                       WHERE categoryUId = :categoryUId" +
            ") ")
    @Transaction
    fun setSameOrderToPictogramsInCategory(categoryUId: String)

    /**
     * UIds with no row are simply missing from the result, and with no ORDER BY the rows need not
     * follow the input order.
     */
    @Query("SELECT * from pictogram WHERE pictogramUId IN (:pictogramUIds)")
    fun getPictogramsByUId(pictogramUIds: List<String>): List<Pictogram>
}
