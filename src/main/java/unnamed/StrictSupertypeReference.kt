package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.checker.TypeIntersector

internal class StrictSupertypeReference(private val intersector: TypeIntersector) : (KotlinType, KotlinType) -> Boolean {
    /**
     * Passes both types through in the same order; swapping them changes the answer.
     */
    override fun invoke(p1: KotlinType, p2: KotlinType): Boolean {
        return intersector.isStrictSupertype(p1, p2)
    }
}
