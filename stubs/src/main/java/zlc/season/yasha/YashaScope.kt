// Stand-in for Yasha's YashaScope: one per row view; holds the row view, the item bound to it and
// values stored by key.
package zlc.season.yasha

import android.view.View

class YashaScope<T : YashaItem> internal constructor(val containerView: View) {

    lateinit var data: T
        internal set

    private val values = HashMap<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }
}
