// Stand-in for an AndroidX Health Connect client internal (the record converters) under an R8 app.core name; see README.
package app.core

import android.health.connect.datatypes.Record

object uz1 {
    fun b(record: jy1): Record = record.platformRecord
}
