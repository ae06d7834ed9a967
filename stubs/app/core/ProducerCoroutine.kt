// Stand-in for kotlinx.coroutines' internal ProducerCoroutine under an app.core name; see README.
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** A producer coroutine in [context] feeding [channel]; the channel is closed, with the failure if any, when it ends. */
class ProducerCoroutine(val context: CoroutineContext, val channel: Channel<Any?>) {
    fun start(start: CoroutineStart, receiver: ProducerCoroutine, block: ProducerBlock) {
        CoroutineScope(context).launch(start = start) { block(receiver) }.invokeOnCompletion { channel.close(it) }
    }
}
