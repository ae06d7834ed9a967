// Stand-in for an AndroidX Health Connect client internal (the record converters) under an app.core name; see README.
package app.core

import android.health.connect.datatypes.Record

object RecordConverters {
    fun toPlatformRecord(record: ClientRecord): Record = record.platformRecord
}
