/*
 * Supplies pictogram rows to the Yasha list, either from a fixed list or, when that list is null,
 * from Room in batches of limitCount. loadInitial resets paging and posts refresh true. Each later
 * loadAfter asks Room for up to 50 more pictograms whose UIDs are not yet in currentPictograms,
 * always at offset 0.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaDataSource
import zlc.season.yasha.YashaItem

class PictogramRyclrDataSource : YashaDataSource() {

    var categoryUId: String? = null
    var pictogramsTypes: List<Pictogram.PictogramType>? = null
    var pictograms: MutableList<Pictogram>? = null
    var page = 0

    val refresh = MutableLiveData<Boolean>()
    /**
     * For totalPages 3, loadAfter fetches at pages 1 and 2 and returns an empty result at page 3,
     * ending the list.
     */
    var totalPages = 1
    val limitCount = 50

    @SuppressLint("CheckResult")
    override fun loadAfter(loadCallback: DataSource.LoadCallback<YashaItem>) {
        if (pictograms != null) {
            // A fixed list is delivered whole by loadInitial, so there is never a next page.
            loadCallback.setResult(mutableListOf())
            return
        }

        // totalPages comes from the count reported to the initial load (PictogramLoadAction);
        // paging ends once page reaches it.
        page++
        if (page >= totalPages) {
            loadCallback.setResult(mutableListOf())
            return
        }

        val pictogramsItems = mutableListOf<YashaItem>()
        // The UIDs already loaded are passed so the query can exclude them, and the result is
        // added to currentPictograms.
        PictogramRoomController.getAllPictograms(
            categoryUId!!,
            currentPictograms.map { pictogram -> pictogram.pictogramUId!! },
            pictogramsTypes!!,
            0,
            limitCount) {pictogramsList: List<Pictogram>? , countMatches ->
            currentPictograms = currentPictograms + pictogramsList!!
            pictogramsList.forEach { pictogram ->
                pictogramsItems.add(PictogramItem(pictogram))
            }
            loadCallback.setResult(pictogramsItems)
        }
    }

    /**
     * Accumulates every pictogram loaded from Room since the last initial load; its UIDs form the
     * exclusion list.
     */
    var currentPictograms = listOf<Pictogram>()
    @SuppressLint("CheckResult")
    override fun loadInitial(loadCallback: DataSource.LoadCallback<YashaItem>) {
        page = 0

        refresh.postValue(true)

        val pictogramsItems = mutableListOf<YashaItem>()
        // Fixed mode: rows are built synchronously and the spinner is cleared at once.
        if (pictograms != null) {
            for (pictogram in pictograms!!) {
                pictogramsItems.add(PictogramItem(pictogram))
            }
            loadCallback.setResult(pictogramsItems)
            refresh.postValue(false)
        } else {
            currentPictograms = listOf()
            PictogramRoomController.getAllPictograms(
                categoryUId!!,
                currentPictograms.map { pictogram -> pictogram.pictogramUId!! },
                pictogramsTypes!!,
                0,
                limitCount,
                PictogramLoadAction(this, mutableListOf(), loadCallback))
        }
    }
}
