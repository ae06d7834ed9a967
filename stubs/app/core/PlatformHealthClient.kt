// Stand-in for an AndroidX Health Connect client internal (the platform-backed client) under an app.core name; see README.
package app.core

import android.health.connect.HealthConnectManager
import java.util.concurrent.Executor

class PlatformHealthClient(val healthConnectManager: HealthConnectManager, val executor: Executor)
