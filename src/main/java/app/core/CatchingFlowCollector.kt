package app.core

import app.core.f02
import app.core.hi0

/**
 * Forwards every value to [downstream]. An exception thrown there is stored in [errorSink]
 * before it is rethrown, so the caller can tell downstream failures from upstream ones.
 */
class CatchingFlowCollector<T>(
    val downstream: hi0<T>,
    val errorSink: f02<Throwable>
) : hi0<T> {

    override suspend fun emit(value: T) {
        try {
            return downstream.emit(value)
        } catch (e: Throwable) {
            // The exception is stored before rethrowing, so the sink is set even though the error
            // still propagates.
            errorSink.x = e
            throw e
        }
    }
}
