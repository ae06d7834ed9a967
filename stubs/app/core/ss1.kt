// Stand-in for kotlinx.coroutines' internal ProducerCoroutine (renamed); see README.
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** A producer coroutine in [context] feeding [channel]; the channel is closed, with the failure if any, when it ends. */
class ss1(val context: CoroutineContext, val channel: Channel<Any?>) {
    fun m0(start: wz, receiver: ss1, block: up) {
        CoroutineScope(context).launch(start = start) { block(receiver) }.invokeOnCompletion { channel.close(it) }
    }
}
