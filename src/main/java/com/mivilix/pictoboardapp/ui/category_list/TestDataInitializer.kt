package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaScope

object TestDataInitializer: (YashaScope<*>) -> Unit {


    /**
     * Stores a new Any instance under the key "test" on every call.
     */
    override fun invoke(p1: YashaScope<*>) {
        p1["test"] = Any()
    }
}
