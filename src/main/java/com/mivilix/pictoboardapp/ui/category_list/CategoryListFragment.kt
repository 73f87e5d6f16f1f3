/*
 * Shows the categories in a RecyclerView with swipe-to-refresh, driven by a
 * CategoryRecyclerViewModel scoped to this fragment. onViewCreated maps each item type to a layout
 * and binder, then wires up refreshing. Swiping or calling reload() invalidates the view model's
 * data source, which reloads and posts a refreshing flag; the fragment observes that flag to show
 * or hide the spinner. Listeners supplied by the host are kept as read-only properties, and the
 * fragment itself is passed to the category item binder.
 */
package com.mivilix.pictoboardapp.ui.category_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Category
import zlc.season.yasha.linear

class CategoryListFragment : Fragment() {

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: Category)
    }

    interface OnCategoryEditBtnListener {
        fun clicked(category: Category)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_list, container, false)
    }


    /**
     * Goes through the view model, so the data source it keeps across configuration changes is the
     * one invalidated.
     */
    fun reload() {
        viewModel.refresh()
    }

    /**
     * Null until the host calls the setter below; the private setter makes that method the only
     * way to assign it.
     */
    var onCategorySelectedListener: OnCategorySelectedListener? = null
        private set
    var onCategoryEditBtnListener: OnCategoryEditBtnListener? = null
        private set

    fun setOnCategorySelectedListener(onCategorySelectedListener: OnCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener
    }

    fun setOnCategoryEditBtnListener(onCategoryEditBtnListener: OnCategoryEditBtnListener) {
        this.onCategoryEditBtnListener = onCategoryEditBtnListener
    }

    /**
     * Created on first use; scoping it to this fragment keeps one data source across recreation of
     * the fragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CategoryRecyclerViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.linear(viewModel.dataSource) {
            renderItem<NormalItem> {
                initScope(NormalItemScope.instance)
                res(R.layout.item_view_holder_category)
                onBind(NormalItemBinder(this@CategoryListFragment))
            }
            renderItem<HeaderItem> {
                res(R.layout.view_holder_header)
                onBind(HeaderBinder.instance)
            }
            renderItem<FooterItem> {
                res(R.layout.view_holder_footer)
                onBind(FooterBinder)
            }
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            viewModel.refresh()
        }

        // Observed with the view's lifecycle, so the observer is dropped along with the view; a
        // null value leaves the spinner as it is.
        viewModel.refresh.observe(viewLifecycleOwner, Observer {
            it?.let { refreshing ->
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = refreshing
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
