/*
 * Room join row pairing one pictogram uid with one category uid, with each pair stored once.
 */
package com.mivilix.pictoboardapp.models

import androidx.room.Entity

@Entity(primaryKeys = ["pictogramUId", "categoryUId"])
data class PictogramCategoryCrossRef(
    var pictogramUId:String,
    var categoryUId: String
    )
