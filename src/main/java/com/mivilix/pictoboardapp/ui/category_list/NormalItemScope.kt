package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaScope

/**
 * Set-up run once for each category row view created.
 */
class NormalItemScope : (YashaScope<NormalItem>) -> Unit {
    override fun invoke(p1: YashaScope<NormalItem>) {
        TestDataInitializer(p1)
    }

    companion object {
        val instance = NormalItemScope()
    }
}
