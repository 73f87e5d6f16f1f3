package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * getType is open, so subclasses may return a type other than the constructor's.
 */
open class TypeInfo internal constructor(private val type: KotlinType, val index: Int, val nullable: Boolean) {
    open fun getType(): KotlinType = type
}
