/*
 * Bundles pictograms, categories, their cross-reference rows and one settings object into a single
 * container; each field is non-null and starts empty or default.
 */
package com.mivilix.pictoboardapp.models

import java.util.ArrayList

import org.jetbrains.annotations.NotNull

class Export {
    @NotNull
    var pictograms: ArrayList<Pictogram> = ArrayList()

    @NotNull
    var categories: ArrayList<Category> = ArrayList()

    @NotNull
    var pictogramCategoryCrossRef: ArrayList<PictogramCategoryCrossRef> = ArrayList()

    @NotNull
    var setting: Setting = Setting()
}
