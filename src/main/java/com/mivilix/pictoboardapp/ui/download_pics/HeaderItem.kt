/*
 * List item holding a number, labelled "Header" plus that number.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import zlc.season.yasha.YashaItem

class HeaderItem(val i: Int) : YashaItem {

    override fun toString(): String = "Header " + i

}
