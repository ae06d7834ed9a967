// Stand-in for kotlinx.coroutines' internal ChannelFlow under an app.core name; see README.
package app.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

/** A flow produced into a channel: [context] is the producer's context, [capacity] the channel capacity, [onBufferOverflow] what a full buffer does. */
abstract class ChannelFlow<T>(val context: CoroutineContext, val capacity: Int, val onBufferOverflow: BufferOverflow) {
    /** Sends this flow's values to [channel]; runs in the producer coroutine. */
    abstract suspend fun collectTo(channel: SendChannel<T>)
}
