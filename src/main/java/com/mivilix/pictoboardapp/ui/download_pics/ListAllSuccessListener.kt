package com.mivilix.pictoboardapp.ui.download_pics

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.ListResult
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaItem

/**
 * Turns every file of the listed pack folder into a row, hands the rows to the list and stops the
 * refresh spinner.
 */
class ListAllSuccessListener(
    private val dataSource: DownloadResRyclrDataSource,
    private val list: MutableList<YashaItem>,
    private val loadCallback: DataSource.LoadCallback<YashaItem>
) : OnSuccessListener<ListResult> {
    override fun onSuccess(result: ListResult) {
        // Rows are appended to the given list, so entries already in it stay. Only files are
        // listed; subfolders (prefixes) are not.
        result.items.forEach { list.add(DownloadResItem(it)) }
        loadCallback.setResult(list)
        dataSource.refresh.postValue(false)
    }
}
