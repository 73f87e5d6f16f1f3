/*
 * Event carrying a single mutable select flag, which init assigns from the constructor argument.
 */
package com.mivilix.pictoboardapp.eventbus

import kotlin.properties.Delegates

class OnSelectMenuItem(select: Boolean) {
    var select by Delegates.notNull<Boolean>()

    init {
        this.select = select
    }
}
