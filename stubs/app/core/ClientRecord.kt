// Stand-in for an AndroidX Health Connect client internal (a client record) under an app.core name; see README.
package app.core

import android.health.connect.datatypes.Record

/** A client record; it keeps the platform record it stands for. */
open class ClientRecord(val platformRecord: Record)
