// Stand-in for an AndroidX Health Connect client internal (continuation as OutcomeReceiver) under an R8 app.core name; see README.
package app.core

import android.health.connect.HealthConnectException
import android.health.connect.InsertRecordsResponse
import android.os.OutcomeReceiver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class gy(private val continuation: CancellableContinuation<Any?>) : OutcomeReceiver<InsertRecordsResponse, HealthConnectException> {
    override fun onResult(result: InsertRecordsResponse) = continuation.resume(result)

    override fun onError(error: HealthConnectException) = continuation.resumeWithException(error)
}
