/*
 * Keeps the resource data source beyond the view and reloads it on invalidate.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import androidx.lifecycle.ViewModel

class DownloadResRyclrViewModel : ViewModel() {

    val dataSource = DownloadResRyclrDataSource()
    val refresh = dataSource.refresh

    fun refresh() {
        dataSource.invalidate()
    }
}
