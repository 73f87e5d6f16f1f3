/*
 * List item holding a number, labelled "Footer" plus that number.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import zlc.season.yasha.YashaItem

class FooterItem(val i: Int) : YashaItem {

    override fun toString(): String = "Footer " + i

}
