package unnamed

import kotlin.reflect.jvm.internal.structure.parameterizedTypeArguments

internal class TypeArgumentsProvider(private val owner: TypeParameterReference) : (() -> Any?) {
    /**
     * Reads the parent's Java type each time it is invoked, never cached here.
     */
    override fun invoke(): Any? = owner.parent.javaType.parameterizedTypeArguments
}
