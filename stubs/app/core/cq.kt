// Stand-in for kotlinx.coroutines' Channel() factory under its renamed name; see README.
package app.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object cq {
    /** [mask] marks the defaulted arguments (4: no undelivered-element handler). */
    fun a(capacity: Int, mask: Int, onBufferOverflow: BufferOverflow): Channel<Any?> = Channel(capacity, onBufferOverflow)
}
