// Stand-in for kotlinx.coroutines' internal ChannelFlow (renamed); see README.
package app.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

/** A flow produced into a channel: [x_3] is the producer's context, [y] the channel capacity, [z] what a full buffer does. */
abstract class vp<T>(val x_3: CoroutineContext, val y: Int, val z: BufferOverflow) {
    /** Sends this flow's values to [channel]; runs in the producer coroutine. */
    abstract suspend fun collectTo(channel: SendChannel<T>)
}
