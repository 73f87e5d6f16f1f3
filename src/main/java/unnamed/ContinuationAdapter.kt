package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.experimental.migration.toCoroutineContext

class ContinuationAdapter<T>(private val delegate: kotlin.coroutines.experimental.Continuation<T>) : Continuation<T> {
    override val context: CoroutineContext = delegate.context.toCoroutineContext()

    override fun resumeWith(result: Result<T>) {
        // A Result is either success or failure, so exactly one resume call runs.
        if (result.isSuccess) {
            delegate.resume(result.getOrThrow())
        }
        // exceptionOrNull is null on success, so this only forwards failures.
        result.exceptionOrNull()?.let { delegate.resumeWithException(it) }
    }
}
