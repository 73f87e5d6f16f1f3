/*
 * Takes one loaded page of pictograms and the total match count, stores the paging state on the
 * data source, appends wrapped items to the shared list and passes that list to the loader
 * callback.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import com.mivilix.pictoboardapp.models.Pictogram
import kotlin.math.ceil
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaItem

class PictogramLoadAction(private val source: PictogramRyclrDataSource,
                          private val items: MutableList<PictogramItem>,
                          private val callback: DataSource.LoadCallback<YashaItem>): (List<Pictogram>?, Int) -> Unit {


    override fun invoke(pictograms: List<Pictogram>?, countMatches: Int) {
        // For example, 45 matches with a limitCount of 20 gives ceil(2.25), which is 3 pages.
        source.totalPages = ceil(countMatches.toDouble() / source.limitCount).toInt()
        source.currentPictograms = pictograms!!
        pictograms.mapTo(items) { PictogramItem(it) }
        callback.setResult(items)
        source.refresh.postValue(false)
    }
}
