package com.mivilix.pictoboardapp.ui.download_pics

import com.google.firebase.storage.StorageReference

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import zlc.season.yasha.YashaItem

class DownloadResItem(val storageReference: StorageReference) : YashaItem {

    /**
     * Starts ticking as soon as the item is built and runs until cleanUp disposes it.
     */
    private val tickerSubscription = Flowable.interval(0, 1, TimeUnit.SECONDS)
        .subscribe(TickConsumer)

    /**
     * Stops the ticker subscription so it does not outlive this item.
     */
    override fun cleanUp() {
        tickerSubscription.dispose()
    }

    override fun toString(): String = "${storageReference.name}"

    /**
     * Shared by every item; it ignores every tick.
     */
    object TickConsumer : Consumer<Long> {
        override fun accept(tick: Long) {
            // Empty on tick method
        }

    }
}
