package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext

/**
 * Runs [channelFlow] in a producer coroutine and emits everything it produces to [flow].
 */
class ChannelFlowCollector(
    val flow: FlowCollector<Any?>,
    val channelFlow: ChannelFlow<Any?>
) {

    /**
     * Starts the producer in [scope] and emits all of its values to [flow], consuming the channel.
     */
    suspend fun collect(scope: CoroutineScope) {
        val context = channelFlow.context
        // A capacity of -3 is swapped for -2 before the channel is created; other values pass
        // through unchanged.
        val capacity = channelFlow.capacity.let { if (it == -3) -2 else it }
        val onBufferOverflow = channelFlow.onBufferOverflow
        // ATOMIC start means the producer begins even if the scope is cancelled before it runs.
        val start = CoroutineStart.ATOMIC

        val block = ProducerBlock(channelFlow, null)

        val channel = Channel<Any?>(capacity, onBufferOverflow)

        val combinedContext = scope.newCoroutineContext(context)

        val producer = ProducerCoroutine(combinedContext, channel)

        producer.start(start, producer, block)

        // emitAll consumes the channel as it emits to the flow.
        flow.emitAll(producer.channel)
    }
}
