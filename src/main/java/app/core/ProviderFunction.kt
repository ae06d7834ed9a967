package app.core

import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProvider
import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProviderConfig
import com.onesignal.internal.OtelLifecycleManager
import com.dorletec.template.ConsentAwareClient
import com.dorletec.template.ConsentGate
import com.dorletec.template.TemplateManager
import app.core.gm1
import app.core.id1
import app.core.jt1
import app.core.og0
import app.core.qa1

/**
 * Zero-argument callback; [x_3] selects which small action runs on [w].
 */
class ProviderFunction(
    val w: Any,
    val x_3: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 0 to 7 select fixed actions; any other value calls w as a callback with true.
        return when (x_3) {
            0 -> {
                TemplateManager.refresh(w as TemplateManager)
                Unit
            }
            1 -> {
                val binding = w as og0
                // The k() result chooses between combining d() and h() and relabelling h() with
                // e().
                if (binding.k()) {
                    id1(binding.d() as jt1<Any>, binding.h() as jt1<Any>)
                } else {
                    binding.h().`withLabel$wire_runtime`(binding.e()) as jt1<Any>
                }
            }
            2 -> {
                val gate = w as ConsentGate
                // The gate's consentAllowed is passed as a function reference, so the client reads
                // consent when it needs it.
                ConsentAwareClient(gate.context, gate.settings, gate::consentAllowed)
            }
            3 -> {
                (w as qa1).f()
                Unit
            }
            4 -> {
                (w as gm1).b()
                Unit
            }
            5 -> OtelLifecycleManager.b(w as OtelLifecycleManager)
            6 -> OtelPlatformProvider.e(w as OtelPlatformProviderConfig)
            // Kind 7 returns w itself unchanged.
            7 -> w
            else -> {
                val granted = true
                (w as (Boolean) -> Any?).invoke(granted)
                Unit
            }
        }
    }
}
