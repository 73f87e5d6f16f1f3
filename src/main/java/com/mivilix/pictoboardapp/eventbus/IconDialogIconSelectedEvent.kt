/*
 * Event wrapping one selected Icon; init assigns the notNull property, so reading it after
 * construction never throws.
 */
package com.mivilix.pictoboardapp.eventbus

import com.maltaisn.icondialog.data.Icon
import kotlin.properties.Delegates

class IconDialogIconSelectedEvent(icon: Icon) {
    var icon by Delegates.notNull<Icon>()

    init {
        this.icon = icon
    }
}
