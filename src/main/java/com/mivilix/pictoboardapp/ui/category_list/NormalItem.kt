/*
 * Wraps one category as a list item whose text form is the category name. Each instance subscribes
 * to a one-second interval that starts at once, and only cleanUp disposes it, so the timer runs
 * until the item is cleaned up.
 */
package com.mivilix.pictoboardapp.ui.category_list

import com.mivilix.pictoboardapp.models.Category
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import zlc.season.yasha.YashaItem

class NormalItem(val category: Category) : YashaItem {
    private val subscription: Disposable = Flowable.interval(0, 1, TimeUnit.SECONDS).subscribe(TickConsumer.instance)

    class TickConsumer : Consumer<Any> {
        override fun accept(tick: Any) {
            tick as Long
            "$tick"
        }

        companion object {
            val instance = TickConsumer()
        }
    }

    override fun toString(): String = "${category.name}"

    override fun cleanUp() {
        subscription.dispose()
    }
}
