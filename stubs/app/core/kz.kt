// Stand-in for kotlinx.coroutines' newCoroutineContext under its renamed name; see README.
package app.core

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext

object kz {
    @OptIn(ExperimentalCoroutinesApi::class)
    fun b(scope: sz, context: CoroutineContext): CoroutineContext = scope.newCoroutineContext(context)
}
