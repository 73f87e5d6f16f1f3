// Stand-in for MaterialStyledDialogs' MaterialStyledDialog: its Builder shows a served
// afollestad MaterialDialog with the icon, title, description and the positive/negative buttons;
// a button calls its callback with that dialog.
package com.github.javiersantos.materialstyleddialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows a plain MaterialDialog with the icon beside the title, not the library's styled dialog
 * with its coloured header above the text.
 */
class MaterialStyledDialog {

    class Builder(private val context: Context) {
        private var icon: Int? = null
        private var title: String? = null
        private var description: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var onPositive: ((MaterialDialog) -> Unit)? = null
        private var onNegative: ((MaterialDialog) -> Unit)? = null

        fun setIcon(icon: Int): Builder = apply { this.icon = icon }

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun setDescription(description: CharSequence?): Builder = apply { this.description = description }

        fun setPositiveText(text: CharSequence?): Builder = apply { positiveText = text }

        fun setNegativeText(text: CharSequence?): Builder = apply { negativeText = text }

        fun onPositive(callback: (MaterialDialog) -> Unit): Builder = apply { onPositive = callback }

        fun onNegative(callback: (MaterialDialog) -> Unit): Builder = apply { onNegative = callback }

        fun show(): MaterialDialog = MaterialDialog(context).show {
            icon?.let { icon(res = it) }
            title?.let { title(text = it) }
            description?.let { message(text = it) }
            positiveText?.let { positiveButton(text = it) { d -> onPositive?.invoke(d) } }
            negativeText?.let { negativeButton(text = it) { d -> onNegative?.invoke(d) } }
        }
    }
}
