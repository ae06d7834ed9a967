package app.core

import app.core.cq
import app.core.hi0
import app.core.kz
import app.core.mi0
import app.core.ss1
import app.core.sz
import app.core.up
import app.core.vp
import app.core.wz

/**
 * Runs [channelFlow] in a producer coroutine and emits everything it produces to [flow].
 */
class ChannelFlowCollector(
    val flow: hi0<Any?>,
    val channelFlow: vp<Any?>
) {

    /**
     * Starts the producer in [scope] and emits all of its values to [flow], consuming the channel.
     */
    suspend fun collect(scope: sz) {
        val context = channelFlow.x_3
        // A capacity of -3 is swapped for -2 before the channel is created; other values pass
        // through unchanged.
        val capacity = channelFlow.y.let { if (it == -3) -2 else it }
        val onBufferOverflow = channelFlow.z
        // ATOMIC start means the producer begins even if the scope is cancelled before it runs.
        val start = wz.ATOMIC

        val block = up(channelFlow, null)

        val channel = cq.a(capacity, 4, onBufferOverflow)

        val combinedContext = kz.b(scope, context)

        val producer = ss1(combinedContext, channel)

        producer.m0(start, producer, block)

        // The true argument makes this call consume the channel as it emits to the flow.
        mi0.k(flow, producer, true)
    }
}
