package app.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every value to [downstream]. An exception thrown there is stored in [errorSink]
 * before it is rethrown, so the caller can tell downstream failures from upstream ones.
 */
class CatchingFlowCollector<T>(
    val downstream: FlowCollector<T>,
    val errorSink: Ref.ObjectRef<Throwable>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        try {
            return downstream.emit(value)
        } catch (e: Throwable) {
            // The exception is stored before rethrowing, so the sink is set even though the error
            // still propagates.
            errorSink.element = e
            throw e
        }
    }
}
