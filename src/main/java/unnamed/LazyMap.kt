package unnamed

/**
 * Value is covariant (out), so LazyMap<K, Sub> can be used as LazyMap<K, Super>.
 */
internal interface LazyMap<Key, out Value> : Map<Key, Value> {
    fun loadValue(key: Key): Value

    fun asMap(): Map<Key, Value>
}
