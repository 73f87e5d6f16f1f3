/*
 * Holds the category data source and exposes its refresh flag and invalidation.
 */
package com.mivilix.pictoboardapp.ui.category_list

import androidx.lifecycle.ViewModel

class CategoryRecyclerViewModel : ViewModel() {
    val dataSource = CategoryRecyclerDataSource()
    val refresh = dataSource.refresh

    fun refresh() {
        dataSource.invalidate()
    }
}
