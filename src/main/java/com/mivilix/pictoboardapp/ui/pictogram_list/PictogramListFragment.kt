/*
 * Shows pictograms in a swipe-to-refresh recycler and reports taps to a listener. The view model
 * is created in onCreateView, so filterBy, setPictogramsList and reload do nothing before then.
 * Each of them writes filter state or a fixed list into the shared data source and then
 * invalidates it. startList must run once the view exists: it binds the recycler to that data
 * source and ties the spinner to its refresh LiveData. That LiveData is observed against a
 * lifecycle registry that the platform callbacks drive.
 */
package com.mivilix.pictoboardapp.ui.pictogram_list

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Pictogram
import zlc.season.yasha.linear

class PictogramListFragment : Fragment(), LifecycleOwner {

    /**
     * Implemented by the host; it receives the pictogram of the tapped row.
     */
    interface OnPictogramSelectedListener {
        fun onPictogramSelected(pictogram: Pictogram)
    }

    private var pictogramRyclrViewModel: PictogramRyclrViewModel? = null
    private var onPictogramSelectedListener: OnPictogramSelectedListener? = null

    /**
     * Both values must be set before a Room load, since the data source asserts them non-null.
     */
    fun filterBy(categoryUId: String, pictogramTypes: List<Pictogram.PictogramType>) {
        pictogramRyclrViewModel?.dataSource?.categoryUId = categoryUId
        pictogramRyclrViewModel?.dataSource?.pictogramsTypes = pictogramTypes
        reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_pictogram_list, container, false)
        pictogramRyclrViewModel = PictogramRyclrViewModel()

        return rootView
    }

    /**
     * The platform Fragment is not a lifecycle owner, so each callback below forwards its event
     * here for LiveData observers.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ON_CREATE is sent only once a view exists, not from onCreate.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun reload() {
        pictogramRyclrViewModel?.refresh()
    }

    fun setOnPictogramSelectedListener(onPictogramSelectedListener: OnPictogramSelectedListener) {
        this.onPictogramSelectedListener = onPictogramSelectedListener
    }

    /**
     * A non-null list makes the data source skip Room and show exactly these rows, with no further
     * pages.
     */
    fun setPictogramsList(pictograms: MutableList<Pictogram>) {
        pictogramRyclrViewModel?.dataSource?.pictograms = pictograms
        reload()
    }

    fun startList() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).linear(
            pictogramRyclrViewModel!!.dataSource
        ) {
            renderItem<PictogramItem> {
                initScope { }
                res(R.layout.item_view_holder_pictogram)

                onBind {
                    containerView.setOnClickListener {
                        // The listener is read at click time, so a listener set later still gets
                        // taps.
                        onPictogramSelectedListener?.onPictogramSelected(data.pictogram)
                    }
                }
            }
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            pictogramRyclrViewModel?.refresh()
        }
        // The spinner follows refresh, which the data source posts true at the start of each
        // initial load.
        pictogramRyclrViewModel?.refresh?.observe(
            this,
            Observer<Boolean>{ refresh: Boolean? ->
                refresh?.let {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = it
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
