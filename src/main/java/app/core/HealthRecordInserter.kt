package app.core

import kotlinx.coroutines.suspendCancellableCoroutine
import app.core.gy
import app.core.jy1
import app.core.pr0
import app.core.uz1

/**
 * Converts [records] to platform records and inserts them, suspending until the result arrives.
 */
class HealthRecordInserter(
    val lifecycle: pr0,
    val records: List<jy1>
) {

    suspend fun insertRecords(): Any? = suspendCancellableCoroutine { cancellableContinuation ->
        val converted = records.map { uz1.b(it) }
        // The continuation is resumed by the callback wrapper, so the call does not return until
        // the insert reports back.
        lifecycle.d_3.insertRecords(converted, lifecycle.b_3, gy(cancellableContinuation))
    }
}
