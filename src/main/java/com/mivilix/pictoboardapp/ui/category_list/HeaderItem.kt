/*
 * List item for a header row; toString shows i.
 */
package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaItem

class HeaderItem(val i: Int) : YashaItem {
    override fun toString(): String = "Header $i"
}
