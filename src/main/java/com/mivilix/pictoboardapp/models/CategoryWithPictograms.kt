/*
 * Room relation result that pairs one category with the pictograms linked to it through
 * PictogramCategoryCrossRef rows, joining on categoryUId and pictogramUId.
 */
package com.mivilix.pictoboardapp.models

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

import java.io.Serializable

class CategoryWithPictograms : Serializable {
    @Embedded
    var category: Category? = null

    @Relation(
        parentColumn = "categoryUId",
        entityColumn = "pictogramUId",
        associateBy = Junction(
            value = PictogramCategoryCrossRef::class
        )
    )
    var pictograms: List<Pictogram>? = null
        get() {
            if (field != null) {
                // Each read returns a new sorted copy, with higher orderPriority first and ties
                // broken by earlier createdDate; for example, priorities 1.0 and 2.0 put the 2.0
                // pictogram first.
                return field?.sortedWith(compareBy({ -it.orderPriority },
                    { it.createdDate }))
            }

            return null
        }


}
