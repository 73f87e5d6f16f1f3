/*
 * A list item carrying an integer state and a retry callback.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import zlc.season.yasha.YashaItem

class StateItem(val state: Int, val retry: () -> Unit) : YashaItem
