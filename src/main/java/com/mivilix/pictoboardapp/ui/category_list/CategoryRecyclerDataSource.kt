/*
 * Supplies list items for the category screen. A full load wraps every stored category as a
 * NormalItem, and loading more always returns nothing, so the list is a single page.
 */
package com.mivilix.pictoboardapp.ui.category_list

import androidx.lifecycle.MutableLiveData
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaDataSource
import zlc.season.yasha.YashaItem

class CategoryRecyclerDataSource : YashaDataSource() {
    var page = 0

    val refresh = MutableLiveData<Boolean>()

    override fun loadInitial(loadCallback: DataSource.LoadCallback<YashaItem>) {
        page = 0
        // The flag is set before the query and cleared only once results arrive; postValue can be
        // called from any thread, so the callback may run off the main thread.
        refresh.postValue(true)
        val list = ArrayList<YashaItem>()
        CategoryRoomController.getAllCategorys(object : CategoryRoomController.GetAllCategorysCallback {
            override fun categorys(categories: List<Category>?) {
                for (category in categories!!) {
                    list.add(NormalItem(category))
                }
                loadCallback.setResult(list)
                refresh.postValue(false)
            }
        })
    }

    override fun loadAfter(loadCallback: DataSource.LoadCallback<YashaItem>) {
        //para cargar más

        val list = ArrayList<YashaItem>()
        loadCallback.setResult(list)
    }
}
