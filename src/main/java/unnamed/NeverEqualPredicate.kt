package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

/**
 * Always false, so no two descriptors are ever treated as equivalent.
 */
internal object NeverEqualPredicate : (DeclarationDescriptor, DeclarationDescriptor) -> Boolean {
    override fun invoke(a: DeclarationDescriptor, b: DeclarationDescriptor) = false
}
