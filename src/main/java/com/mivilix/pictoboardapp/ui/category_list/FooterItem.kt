/*
 * List item for a footer row; toString shows i.
 */
package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaItem

class FooterItem(val i: Int) : YashaItem {
    override fun toString(): String = "Footer $i"
}
