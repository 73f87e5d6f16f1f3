package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

/**
 * enhancementAnnotations may be null; T is covariant, so results widen to supertypes.
 */
data class EnhancementResult<out T>(
        val result: T,
        val enhancementAnnotations: Annotations?
)
