/*
 * A dialog click listener that does nothing, for buttons that need one.
 */
package com.mivilix.pictoboardapp

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
