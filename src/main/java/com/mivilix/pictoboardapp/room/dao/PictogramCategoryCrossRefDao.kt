/*
 * Room data-access interface for the table that links pictograms to categories. It lists every
 * link, bulk-inserts links, and fetches the links that belong to the given pictograms.
 */
package com.mivilix.pictoboardapp.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef

@Dao
interface PictogramCategoryCrossRefDao {


    @Query("SELECT * FROM pictogramcategorycrossref")
    fun getAll(): List<PictogramCategoryCrossRef>

    /**
     * With REPLACE, a row whose key clashes with an existing one overwrites it and does not fail
     * the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pictogramCategoryCrossRefs: List<PictogramCategoryCrossRef>)


    @Query("SELECT * FROM pictogramcategorycrossref WHERE pictogramUId IN (:pictogramsUIds)")
    fun getWherePictograms(pictogramsUIds: List<String>): List<PictogramCategoryCrossRef>

}
