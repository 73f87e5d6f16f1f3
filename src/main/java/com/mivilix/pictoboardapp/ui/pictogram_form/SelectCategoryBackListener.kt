/*
 * Back-button handler for the category picker that cancels the dialog held in a shared reference,
 * which must be set before any click.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import com.afollestad.materialdialogs.MaterialDialog
import com.mivilix.pictoboardapp.ui.custom_views.SelectCategoryView
import kotlin.jvm.internal.Ref

class SelectCategoryBackListener(private val dialogRef: Ref.ObjectRef<MaterialDialog?>) : SelectCategoryView.OnBackBtnListener {
    override fun clicked() {
        dialogRef.element!!.cancel()
    }
}
