/*
 * Wraps one Pictogram as a Yasha list row and holds an interval subscription that cleanUp
 * disposes.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import com.mivilix.pictoboardapp.models.Pictogram
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import zlc.season.yasha.YashaItem

class PictogramItem(val pictogram: Pictogram) : YashaItem {

    // Ticks once a second until the item is cleaned up
    val tickSubscription: Disposable = Flowable.interval(0, 1, TimeUnit.SECONDS).subscribe { }

    override fun cleanUp() {
        tickSubscription.dispose()
    }

    /**
     * The row's text is the pictogram's name.
     */
    override fun toString(): String {
        return pictogram.name.toString()
    }
}
