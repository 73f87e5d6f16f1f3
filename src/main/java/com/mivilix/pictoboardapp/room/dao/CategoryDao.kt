/*
 * Room data-access interface for the category table. It reads categories in priority order, alone
 * or with their linked pictograms through the pictogramcategorycrossref table. It also inserts and
 * updates rows, rebases stored image paths, and counts the rows that use a given image path.
 */
package com.mivilix.pictoboardapp.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.CategoryWithPictograms

@Dao
interface CategoryDao {

    /**
     * DESC puts the highest orderPriority first.
     */
    @Query("SELECT * FROM category ORDER BY orderPriority DESC")
    fun getAll(): List<Category>

    @Query("SELECT * from category WHERE categoryUId = :categoryUId")
    @Transaction
    fun getCategoryWithPictograms(categoryUId: String): CategoryWithPictograms

    /**
     * Each matching category comes back once, even when several of the given pictograms link to
     * it.
     */
    @Query("SELECT * FROM category WHERE categoryUId IN (SELECT categoryUId FROM pictogramcategorycrossref WHERE pictogramUId IN (:pictogramsUIds))")
    fun getCategoriesOfPictograms(pictogramsUIds: List<String>): List<Category>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(category: Category)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(categories: List<Category>)


    @Update
    fun update(category: Category)

    /**
     * Keeps each imagePath from the first match of rootAppPath onward and puts rootPath in front,
     * the same rebasing traced on PictogramDao.updateFilePathsForAll.
     */
    @Query(
            "UPDATE category SET imagePath = :rootPath || SUBSTR(imagePath, INSTR(imagePath,:rootAppPath ))"
    )
    @Transaction
    fun updateFilePathsForAll(rootPath: String, rootAppPath: String)

    /**
     * Only exact matches count, and a null argument compares as NULL, so it counts 0.
     */
    @Query("SELECT count(*) count FROM category WHERE imagePath = :photoPath")
    fun getCountWherePhotoPath(photoPath: String?): Int



    @Query("SELECT * FROM category WHERE categoryUId = :categoryUId")
    fun getCategoryByUId(categoryUId: String?): Category?

}
