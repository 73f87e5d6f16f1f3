package unnamed

class UnsupportedTypeParameterMessage(private val owner: TypeParameterReference) : (() -> Nothing) {
    override fun invoke(): Nothing =
            TODO("Java type is not yet supported for type parameters: ${owner.parent.descriptor}")
}
