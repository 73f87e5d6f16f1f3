/*
 * Supplies the resource list as a single page. loadInitial marks a refresh as started, then hands
 * the storage listAll result to separate success and failure listeners along with the callback.
 * loadAfter always ends paging with an empty list.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import androidx.lifecycle.MutableLiveData

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage


import zlc.season.sange.DataSource
import zlc.season.yasha.YashaDataSource
import zlc.season.yasha.YashaItem

/**
 * A [YashaDataSource] that lists the resources stored under /initial_resources.
 */
class DownloadResRyclrDataSource : YashaDataSource() {

    /**
     * Set to true as each initial load begins; the fragment ties it to the swipe spinner.
     */
    val refresh = MutableLiveData<Boolean>()
    override fun loadAfter(loadCallback: DataSource.LoadCallback<YashaItem>) {
        // Always an empty page after the initial one
        loadCallback.setResult(mutableListOf())
    }

    override fun loadInitial(loadCallback: DataSource.LoadCallback<YashaItem>) {
        refresh.postValue(true)
        val items = mutableListOf<YashaItem>()

        Firebase.storage.reference
            .child("/initial_resources")
            .listAll()
            .addOnSuccessListener(ListAllSuccessListener(this, items, loadCallback))
            .addOnFailureListener(ListAllFailureListener(this, loadCallback))
    }

}
