// Stand-in for Sange's DataSource: a paged list source. It keeps the loaded items, runs loadInitial
// on attach or invalidate and loadAfter when the list reaches its end, until a page comes back empty.
package zlc.season.sange

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView

abstract class DataSource<T> {

    interface LoadCallback<T> {
        fun setResult(data: List<T>?)
    }

    abstract fun loadInitial(loadCallback: LoadCallback<T>)

    abstract fun loadAfter(loadCallback: LoadCallback<T>)

    private val handler = Handler(Looper.getMainLooper())
    private val items = mutableListOf<T>()
    private var generation = 0
    private var started = false
    private var loading = false
    private var hasMore = true
    private var adapter: RecyclerView.Adapter<*>? = null

    /** Drops the loaded items and loads the first page again. */
    fun invalidate() {
        generation++
        items.forEach { release(it) }
        items.clear()
        adapter?.notifyDataSetChanged()
        started = true
        loading = true
        hasMore = true
        loadInitial(Callback(generation))
    }

    /** Called for every item the source lets go of. */
    protected open fun release(item: T) {}

    internal fun attach(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
        if (started) adapter.notifyDataSetChanged() else invalidate()
    }

    internal val size: Int get() = items.size

    internal fun item(position: Int): T = items[position]

    /** Called when the last item is bound: asks for the next page once. */
    internal fun onLastBound() {
        if (loading || !hasMore) return
        loading = true
        val gen = generation
        handler.post { if (gen == generation) loadAfter(Callback(gen)) }
    }

    // Results may arrive on any thread; they are applied on the main thread, and dropped when an
    // invalidate came in between.
    private inner class Callback(private val gen: Int) : LoadCallback<T> {
        override fun setResult(data: List<T>?) {
            val page = data?.toList()
            handler.post {
                if (gen != generation) {
                    page?.forEach { release(it) }
                } else {
                    loading = false
                    if (page.isNullOrEmpty()) {
                        hasMore = false
                    } else {
                        val start = items.size
                        items.addAll(page)
                        adapter?.notifyItemRangeInserted(start, page.size)
                    }
                }
            }
        }
    }
}
