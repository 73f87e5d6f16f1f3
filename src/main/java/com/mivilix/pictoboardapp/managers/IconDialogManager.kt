/*
 * Builds the default icon pack and loads its drawables in init, storing it in iconPack, which
 * stays null until init runs.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import com.maltaisn.icondialog.pack.IconPack
import com.maltaisn.icondialog.pack.IconPackLoader
import com.maltaisn.iconpack.defaultpack.IconPackDefault

object IconDialogManager {
    var iconPack: IconPack? = null

    fun init(context: Context) {
        val iconPackLoader = IconPackLoader(context)

        val iconPack = IconPackDefault.createDefaultIconPack(iconPackLoader)
        iconPack.loadDrawables(iconPackLoader.drawableLoader)
        // Assigned only after the drawables have loaded.
        this.iconPack = iconPack
    }
}
