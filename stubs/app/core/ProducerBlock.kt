// Stand-in for the producer block of kotlinx.coroutines' ChannelFlow (a compiled suspend lambda); see README.
package app.core

import kotlin.coroutines.Continuation

/** The producer's body: runs [flow] into the producer's channel. */
class ProducerBlock(val flow: ChannelFlow<Any?>, completion: Continuation<Unit>?) {
    suspend operator fun invoke(producer: ProducerCoroutine) = flow.collectTo(producer.channel)
}
