/*
 * Exercises several small ads SDK pieces, each built fresh in its own section of one Robolectric
 * test. A fallback function reports each failure to a collector and maps it to a signal code, and
 * the ResultMapper kinds each turn an input into their named result. A one-way messenger request
 * completes or fails from an ack bundle, and an ad event listener counts errors only while it
 * holds the tracker's lock. A weak-reference callback wrapper forwards messages to its target and
 * removes itself from the handler registry once the target is gone.
 */
package app.core

import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ads SDK fallback codes and mappers, one-way messenger request, ad-session errors, weak callbacks. */
@RunWith(RobolectricTestRunner::class)
class AdsSdkPiecesTest {

    @Test
    fun fallbackMappersMessengerAdSessionAndWeakCallback() {
        // FutureFallbackFunction: every failure is reported, then mapped to its signal code.
        val collector = SignalCollector()
        // Each failure class gets its own code, as the list below asserts: security 2, illegal
        // state 3, illegal argument 4, timeout 5, and any other exception 0.
        val fallback = FutureFallbackFunction(collector, 2)
        val failures = listOf(SecurityException(), IllegalStateException(), IllegalArgumentException(), TimeoutException(), RuntimeException())
        assertEquals(listOf(2, 3, 4, 5, 0), failures.map { (fallback.apply(it).get() as SignalResult).code })
        // Besides being mapped, every failure is handed to the collector's error sink in the order
        // applied, and each report carries code 15.
        assertEquals(failures, collector.errorSink.reported.map { it.error })
        assertTrue(collector.errorSink.reported.all { it.code == 15 })

        // ResultMapper: each kind returns what it names.
        val input = Any()
        assertSame(input, ResultMapper.IDENTITY.apply(input))
        assertEquals("payload", ResultMapper.PROPERTY_GETTER.apply(ServiceResponse("payload")))
        val items = arrayListOf<Any>("a")
        assertSame(items, (ResultMapper.LIST_WRAPPER.apply(items) as ListResult).items)
        // An empty list is not wrapped as itself: the ListResult holds null instead.
        assertNull((ResultMapper.LIST_WRAPPER.apply(ArrayList<Any>()) as ListResult).items)
        assertEquals(false, ResultMapper.ALWAYS_FALSE.apply(input))
        assertEquals(ProgramResult.RESULT_NOOP_NO_NEW_PROGRAM, ResultMapper.NO_OP_RESULT.apply(input))
        assertEquals(5, (ResultMapper.DEFAULT_MAPPER.apply(input) as ResultCode).code)

        // OneWayMessengerRequest completes on an ack, fails on a missing or false one.
        val acked = OneWayMessengerRequest(2, 0, Bundle())
        acked.handleResponse(Bundle().apply { putBoolean("ack", true) })
        assertTrue(acked.isOneWay)
        // A true ack completes the future with a null value and no error.
        assertNull(acked.result.get())
        // Both a bundle with no ack key and an explicit false fail the future; get then wraps the
        // MessengerRequestException in an ExecutionException.
        for (answer in listOf(Bundle(), Bundle().apply { putBoolean("ack", false) })) {
            val request = OneWayMessengerRequest(2, 0, Bundle())
            request.handleResponse(answer)
            val error = runCatching { request.result.get() }.exceptionOrNull() as ExecutionException
            assertTrue(error.cause is MessengerRequestException)
        }

        // The ad-session listener counts an error only once it holds the session's lock.
        val registry = AdSessionRegistry()
        val tracker = AdSessionTracker({ 1000L }, registry)
        val listener = AdEventListener({ 1000L }, tracker)
        val failing = Thread { listener.onAdFailedToLoad(AdErrorInfo()) }
        // Holding tracker.lock on this thread makes the listener's thread block, and a count still
        // at 0 while it is BLOCKED shows the error is recorded only under that lock.
        synchronized(tracker.lock) {
            failing.start()
            val deadline = System.currentTimeMillis() + 5000
            // Polls for up to 5 seconds so a slow thread start does not fail the state check.
            while (failing.state != Thread.State.BLOCKED && System.currentTimeMillis() < deadline) Thread.sleep(5)
            assertEquals(Thread.State.BLOCKED, failing.state)
            assertEquals(0, registry.stats.errorCount)
        }
        failing.join(5000)
        listener.onAdFailedToShow(AdErrorInfo())
        // Once the lock is released, the blocked load failure and the show failure add one each,
        // giving 2.
        assertEquals(2, registry.stats.errorCount)

        // WeakCallbackWrapper forwards to the live target, then unregisters itself once the target is gone.
        val handlers = HandlerRegistry()
        val received = ArrayList<Pair<Any?, Map<*, *>?>>()
        val target = Any()
        val targetRef = WeakReference(target)
        // The wrapper holds the target only through the weak reference, and the handler receives
        // that target rather than the source passed to onMessage.
        val wrapper = WeakCallbackWrapper(handlers, targetRef, "/click", MessageHandler { source, map -> received.add(source to map) })
        handlers.register("/click", wrapper)
        val params = mapOf("u" to "1")
        wrapper.onMessage("page", params)
        assertEquals(listOf(target to params), received)
        // Clearing the reference stands for the target being collected: the next message is
        // dropped and the wrapper unregisters itself from the list for its path.
        targetRef.clear()
        wrapper.onMessage("page", params)
        assertEquals(1, received.size)
        assertFalse(handlers.handlers.getValue("/click").contains(wrapper))
    }
}
