// Stand-in for Yasha's `linear` DSL: RecyclerView.linear(dataSource) { renderItem<T> { res(..);
// initScope { }; onBind { } } } sets a vertical LinearLayoutManager and an adapter over the data source.
package zlc.season.yasha

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.linear(dataSource: YashaDataSource, block: YashaDsl.() -> Unit) {
    val dsl = YashaDsl()
    dsl.block()
    layoutManager = LinearLayoutManager(context)
    val yashaAdapter = YashaAdapter(dataSource, dsl.renderers)
    adapter = yashaAdapter
    dataSource.attach(yashaAdapter)
}

class YashaDsl internal constructor() {
    @PublishedApi
    internal val renderers = mutableListOf<YashaItemDsl<*>>()

    inline fun <reified T : YashaItem> renderItem(block: YashaItemDsl<T>.() -> Unit) {
        val item = YashaItemDsl(T::class.java)
        item.block()
        renderers.add(item)
    }
}

class YashaItemDsl<T : YashaItem> @PublishedApi internal constructor(internal val type: Class<T>) {
    internal var layoutRes = 0
    internal var init: YashaScope<T>.() -> Unit = {}
    internal var bind: YashaScope<T>.() -> Unit = {}

    fun res(layoutRes: Int) {
        this.layoutRes = layoutRes
    }

    /** Runs once for each row view created. */
    fun initScope(block: YashaScope<T>.() -> Unit) {
        init = block
    }

    /** Runs each time an item is bound to a row. */
    fun onBind(block: YashaScope<T>.() -> Unit) {
        bind = block
    }
}

internal class YashaViewHolder(val scope: YashaScope<YashaItem>, val renderer: YashaItemDsl<YashaItem>) :
    RecyclerView.ViewHolder(scope.containerView)

@Suppress("UNCHECKED_CAST")
internal class YashaAdapter(
    private val dataSource: YashaDataSource,
    private val renderers: List<YashaItemDsl<*>>
) : RecyclerView.Adapter<YashaViewHolder>() {

    override fun getItemCount(): Int = dataSource.size

    override fun getItemViewType(position: Int): Int {
        val item = dataSource.item(position)
        val type = renderers.indexOfFirst { it.type.isInstance(item) }
        check(type >= 0) { "no renderItem for ${item.javaClass.name}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YashaViewHolder {
        val renderer = renderers[viewType] as YashaItemDsl<YashaItem>
        val view = LayoutInflater.from(parent.context).inflate(renderer.layoutRes, parent, false)
        val scope = YashaScope<YashaItem>(view)
        renderer.init(scope)
        return YashaViewHolder(scope, renderer)
    }

    override fun onBindViewHolder(holder: YashaViewHolder, position: Int) {
        holder.scope.data = dataSource.item(position)
        holder.renderer.bind(holder.scope)
        if (position == itemCount - 1) dataSource.onLastBound()
    }
}
