package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaScope

/**
 * Set-up run once for each category row view created.
 */
class NormalItemScope : (YashaScope<NormalItem>) -> Unit {
    override fun invoke(scope: YashaScope<NormalItem>) {
        // Hands this row's scope to the shared initializer object.
        TestDataInitializer(scope)
    }

    companion object {
        val instance = NormalItemScope()
    }
}
