/*
 * Room query result holding one pictogram together with its categories.
 */
package com.mivilix.pictoboardapp.models

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import java.io.Serializable

class PictogramWithCategories: Serializable {
    @Embedded
    var pictogram:Pictogram? = null
    /**
     * Matches pictogramUId to the join rows, then loads the categories whose categoryUId those
     * rows name.
     */
    @Relation(
        parentColumn = "pictogramUId",
        entityColumn = "categoryUId",
        associateBy = Junction(PictogramCategoryCrossRef::class)
    )
    var categories: MutableList<Category> = arrayListOf()

}
