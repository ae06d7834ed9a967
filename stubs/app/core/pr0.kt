// Stand-in for an AndroidX Health Connect client internal (the platform-backed client) under an R8 app.core name; see README.
package app.core

import android.health.connect.HealthConnectManager
import java.util.concurrent.Executor

class pr0(val d_3: HealthConnectManager, val b_3: Executor)
