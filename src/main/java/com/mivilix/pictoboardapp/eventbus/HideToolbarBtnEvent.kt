/*
 * Event carrying one mutable flag saying whether the add button should be hidden.
 */
package com.mivilix.pictoboardapp.eventbus

import kotlin.properties.Delegates

class HideToolbarBtnEvent(hideAddBtn: Boolean) {
    var hideAddBtn by Delegates.notNull<Boolean>()

    init {
        this.hideAddBtn = hideAddBtn
    }
}
