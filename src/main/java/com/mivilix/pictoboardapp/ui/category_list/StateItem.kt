/*
 * List item carrying a state code and a retry callback.
 */
package com.mivilix.pictoboardapp.ui.category_list

import zlc.season.yasha.YashaItem

class StateItem(val state: Int, val retry: () -> Unit) : YashaItem
