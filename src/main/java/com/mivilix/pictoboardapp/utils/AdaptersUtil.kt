/*
 * Wraps notifyDataSetChanged for RecyclerView, BaseAdapter and FragmentStatePagerAdapter adapters
 * in Runnables. It then hands them to the main thread, so callers on any thread can refresh a
 * list. Every reloadData overload returns without notifying when the activity is null, for example
 * when a fragment is no longer attached.
 */
package com.mivilix.pictoboardapp.utils

import android.app.Activity
import android.widget.BaseAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView

object AdaptersUtil {

    class NotifyRecyclerAdapterRunnable(private val adapter: RecyclerView.Adapter<*>) : Runnable {
        override fun run() {
            adapter.notifyDataSetChanged()
        }
    }

    class NotifyBaseAdapterRunnable(private val adapter: BaseAdapter) : Runnable {
        override fun run() {
            adapter.notifyDataSetChanged()
        }
    }

    class NotifyPagerAdapterRunnable(private val adapter: FragmentStatePagerAdapter) : Runnable {
        override fun run() {
            adapter.notifyDataSetChanged()
        }
    }

    fun reloadData(activity: Activity?, adapter: RecyclerView.Adapter<*>) {
        if (activity == null) return
        // runOnUiThread runs the notify at once when already on the UI thread, and otherwise
        // queues it.
        activity.runOnUiThread(NotifyRecyclerAdapterRunnable(adapter))
    }

    fun reloadData(activity: Activity?, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        if (activity == null) return
        // Here the notify goes through the view's message queue, so it always runs later, even
        // when called on the UI thread. The activity serves only as a null guard.
        recyclerView.post(NotifyRecyclerAdapterRunnable(adapter))
    }

    fun reloadData(activity: Activity?, adapter: BaseAdapter) {
        if (activity == null) return
        activity.runOnUiThread(NotifyBaseAdapterRunnable(adapter))
    }

    fun reloadData(activity: Activity?, adapter: FragmentStatePagerAdapter) {
        if (activity == null) return
        activity.runOnUiThread(NotifyPagerAdapterRunnable(adapter))
    }
}
