package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorEquivalenceForOverrides

internal class OverrideEquivalenceChecker(
        private val owner: DescriptorEquivalenceForOverrides.b
) : (DeclarationDescriptor, DeclarationDescriptor) -> Boolean {
    /**
     * True only for the exact pair (val$a, val$b) in that order; swapped arguments give false.
     */
    override fun invoke(one: DeclarationDescriptor, two: DeclarationDescriptor) =
            one == owner.`val$a` && two == owner.`val$b`
}
