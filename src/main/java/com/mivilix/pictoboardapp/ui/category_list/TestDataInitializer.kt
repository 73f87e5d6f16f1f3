/*
 * Puts a new empty object under the key "test" in the given scope.
 */
package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaScope

object TestDataInitializer: (YashaScope<*>) -> Unit {


    override fun invoke(scope: YashaScope<*>) {
        scope["test"] = Any()
    }
}
