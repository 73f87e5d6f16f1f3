/*
 * Extension that moves an EditText's cursor after its last character; for text "abc", the
 * selection goes to index 3.
 */
package com.mivilix.pictoboardapp.extensions

import android.widget.EditText

fun EditText.placeCursorToEnd() {
    setSelection(text.length)
}
