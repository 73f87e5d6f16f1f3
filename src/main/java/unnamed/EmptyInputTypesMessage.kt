package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

internal class EmptyInputTypesMessage(private val inputTypes: Set<KotlinType>) : () -> String {
    /**
     * The message string, including joinToString, is built only when invoked.
     */
    override fun invoke() = "This collections cannot be empty! input types: " + inputTypes.joinToString()
}
