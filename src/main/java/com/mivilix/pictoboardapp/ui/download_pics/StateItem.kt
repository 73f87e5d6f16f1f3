/*
 * Holds a state code and a retry callback as a YashaItem list entry.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import zlc.season.yasha.YashaItem

class StateItem(val state: Int, val retry: () -> Unit) : YashaItem
