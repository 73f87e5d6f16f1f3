/*
 * Holds one data source and exposes its refresh LiveData; refresh invalidates the source,
 * restarting its load.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PictogramRyclrViewModel : ViewModel() {
    val dataSource = PictogramRyclrDataSource()
    val refresh: MutableLiveData<Boolean> = dataSource.refresh

    fun refresh() {
        dataSource.invalidate()
    }
}
