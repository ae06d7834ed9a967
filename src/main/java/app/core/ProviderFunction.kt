package app.core

import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProvider
import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProviderConfig
import com.onesignal.internal.OtelLifecycleManager
import com.dorletec.template.ConsentAwareClient
import com.dorletec.template.ConsentGate
import com.dorletec.template.TemplateManager

/**
 * Zero-argument callback; [kind] selects which small action runs on [receiver].
 */
class ProviderFunction(
    val receiver: Any,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 0 to 7 select fixed actions; any other value calls receiver as a callback with true.
        return when (kind) {
            0 -> {
                TemplateManager.refresh(receiver as TemplateManager)
                Unit
            }
            1 -> {
                val binding = receiver as FieldBinding
                // A map binding combines its key and single adapters; any other binding relabels its
                // single adapter.
                if (binding.isMap) {
                    MapProtoAdapter(binding.keyAdapter as ProtoAdapter<Any>, binding.singleAdapter as ProtoAdapter<Any>)
                } else {
                    binding.singleAdapter.withLabel(binding.label) as ProtoAdapter<Any>
                }
            }
            2 -> {
                val gate = receiver as ConsentGate
                // The gate's consentAllowed is passed as a function reference, so the client reads
                // consent when it needs it.
                ConsentAwareClient(gate.context, gate.settings, gate::consentAllowed)
            }
            3 -> {
                (receiver as qa1).f()
                Unit
            }
            4 -> {
                (receiver as gm1).b()
                Unit
            }
            5 -> OtelLifecycleManager.b(receiver as OtelLifecycleManager)
            6 -> OtelPlatformProvider.e(receiver as OtelPlatformProviderConfig)
            // Kind 7 returns receiver itself unchanged.
            7 -> receiver
            else -> {
                (receiver as (Boolean) -> Any?).invoke(true)
                Unit
            }
        }
    }
}
