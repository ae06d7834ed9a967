package app.core

import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Converts [records] to platform records and inserts them, suspending until the result arrives.
 */
class HealthRecordInserter(
    val client: PlatformHealthClient,
    val records: List<ClientRecord>
) {

    suspend fun insertRecords(): Any? = suspendCancellableCoroutine { cancellableContinuation ->
        val converted = records.map { RecordConverters.toPlatformRecord(it) }
        // The continuation is resumed by its outcome receiver, so the call does not return until
        // the insert reports back.
        client.healthConnectManager.insertRecords(converted, client.executor, cancellableContinuation.asOutcomeReceiver())
    }
}
