package com.mivilix.pictoboardapp.ui.download_pics

import com.google.android.gms.tasks.OnFailureListener
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaItem

/**
 * The pack folder could not be listed: the list stays empty and the refresh spinner stops.
 */
class ListAllFailureListener(
    private val dataSource: DownloadResRyclrDataSource,
    private val loadCallback: DataSource.LoadCallback<YashaItem>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // An empty result ends the load, so the list shows nothing instead of waiting.
        loadCallback.setResult(mutableListOf())
        // postValue works from any thread, and the value is applied on the main thread later.
        dataSource.refresh.postValue(false)
    }
}
