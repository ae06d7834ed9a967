// Stand-in for kotlinx.coroutines' emitAll over a channel under its renamed name; see README.
package app.core

import kotlinx.coroutines.flow.emitAll

object mi0 {
    /** Emits every value of the producer's channel to [collector]; with [consume] the channel is cancelled when this ends. */
    suspend fun k(collector: hi0<Any?>, producer: ss1, consume: Boolean) {
        if (consume) collector.emitAll(producer.channel) else for (value in producer.channel) collector.emit(value)
    }
}
