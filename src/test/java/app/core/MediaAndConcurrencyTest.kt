/*
 * Checks media and concurrency helpers one after another in a single Robolectric test. A lock-free
 * task queue is filled past its growth points, then closed and drained. An Ogg page reader scans
 * junk for the capture pattern and parses a hand-built page header, and a chunked seek map picks
 * seek points across a video and an audio sample table. The test also covers slow-motion segment
 * validation, a state broadcaster with weakly held listeners, a reversed Ordering, and an emoji
 * input helper that acts only once EmojiCompat is initialised.
 */
package app.core

import android.text.InputFilter
import android.widget.TextView
import androidx.emoji2.text.EmojiCompat
import com.google.common.collect.Ordering
import java.util.concurrent.Executor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Lock-free queue, Ogg pages, seek map, slow motion, state broadcaster, comparator, emoji helper. */
@RunWith(RobolectricTestRunner::class)
class MediaAndConcurrencyTest {

    /**
     * Builds one page: capture pattern, the given version byte, header type 2, an 8-byte
     * little-endian granule position, 12 bytes for serial, sequence and checksum, two lacing
     * values (255 and 10), then 255 + 10 = 265 body bytes, so the header is 27 + 2 = 29 bytes.
     */
    private fun oggPage(revision: Int) = byteArrayOf(0x4f, 0x67, 0x67, 0x53, revision.toByte(), 2) +
        ByteArray(8) { (0x0102030405L shr (8 * it)).toByte() } + ByteArray(12) + byteArrayOf(2, 255.toByte(), 10) + ByteArray(265)

    @Test
    fun queueOggSeekSlowMotionBroadcasterComparatorAndEmoji() {
        // LockFreeTaskQueue: FIFO across two resizes (8 -> 16 -> 32 slots), size, then close refuses adds.
        val queue = LockFreeTaskQueue<Runnable>()
        // 22 tasks: 6 added first, then 16 more after two removals.
        val tasks = List(22) { Runnable {} }
        tasks.take(6).forEach { assertTrue(queue.addLast(it)) }
        assertSame(tasks[0], queue.removeFirstOrNull())
        assertSame(tasks[1], queue.removeFirstOrNull())
        // After two removals 4 remain, and adding 16 makes 20 live entries, which is the size
        // asserted next.
        tasks.drop(6).forEach { assertTrue(queue.addLast(it)) }
        assertEquals(20, queue.size)
        queue.close()
        // Closing refuses new adds, but the entries already queued can still be drained in FIFO
        // order.
        assertFalse(queue.addLast(Runnable {}))
        assertEquals(tasks.drop(2), List(20) { queue.removeFirstOrNull() })
        assertNull(queue.removeFirstOrNull())

        // OggPageReader: capture pattern after junk, a two-segment header (255 + 10), a bad revision.
        val input = PeekableInput(byteArrayOf(1, 0x4f, 0x67, 9, 0x53) + oggPage(0))
        val reader = OggPageReader()
        assertTrue(reader.skipToPageHeader(input, -1))
        assertEquals(5L, input.position())
        assertTrue(reader.readPageHeader(input, false))
        assertEquals(listOf(2, 2, 29, 265), listOf(reader.headerType, reader.segmentCount, reader.headerSize, reader.bodySize))
        assertEquals(0x0102030405L, reader.granulePosition)
        // A nonzero version byte is rejected quietly (false) when the second argument is true and
        // with MediaParseException when it is false.
        assertFalse(reader.readPageHeader(PeekableInput(oggPage(1)), true))
        assertThrows(MediaParseException::class.java) { reader.readPageHeader(PeekableInput(oggPage(1)), false) }
        // With no capture pattern anywhere, the search fails and consumes all 40 bytes.
        val junk = PeekableInput(ByteArray(40) { 7 })
        assertFalse(reader.skipToPageHeader(junk, -1))
        assertEquals(40L, junk.position())

        // ChunkedSeekMap: sync samples of the time track around the time; the other track pulls offsets earlier.
        val times = longArrayOf(0, 1000, 2000, 3000)
        // Video has sync samples only at 0 and 2000 µs, while every audio sample is a sync sample.
        val video = TrackHolder(SampleTable(longArrayOf(100, 200, 300, 400), times, booleanArrayOf(true, false, true, false)))
        val audio = TrackHolder(SampleTable(longArrayOf(40, 180, 280, 380), times, BooleanArray(4) { true }))
        val seekMap = ChunkedSeekMap(4000, arrayOf(video, audio), 0)
        // 1500 µs falls between the video sync samples at 0 and 2000; at each one the audio offset
        // is lower than the video one (40 < 100, 280 < 300), so the positions are 40 and 280.
        val between = seekMap.getSeekPoints(1500)
        assertEquals(listOf(0L, 40L, 2000L, 280L), listOf(between.first.timeUs, between.first.position, between.second.timeUs, between.second.position))
        val exact = seekMap.getSeekPoints(2000)
        // A time on a sync sample yields one point used for both ends.
        assertSame(exact.first, exact.second)
        assertEquals(listOf(2000L, 280L), listOf(exact.first.timeUs, exact.first.position))

        // SlowMotionSpec: touching segments are fine, overlapping ones are refused.
        SlowMotionSpec(arrayListOf(SlowMotionSegment(0, 100), SlowMotionSegment(100, 200)))
        assertThrows(IllegalArgumentException::class.java) {
            // The third segment starts at 350, inside 300–400, so construction throws.
            SlowMotionSpec(arrayListOf(SlowMotionSegment(0, 100), SlowMotionSegment(300, 400), SlowMotionSegment(350, 500)))
        }

        // StateBroadcaster: a live listener hears each change once; a collected one is dropped.
        val broadcaster = StateBroadcaster(RuntimeEnvironment.getApplication())
        val heard = ArrayList<Int>()
        val live = ListenerEntry.Listener { heard.add(it) }
        val direct = Executor { it.run() }
        // This entry's reference is cleared before any change is broadcast, so it must never be
        // called and is removed on the first setState.
        val gone = ListenerEntry(broadcaster, ListenerEntry.Listener { heard.add(-99) }, direct)
        gone.reference.clear()
        broadcaster.listeners.add(ListenerEntry(broadcaster, live, direct))
        broadcaster.listeners.add(gone)
        // Repeated states are not re-announced: 1,1,2,2,1 is heard as 1,2,1.
        listOf(1, 1, 2, 2, 1).forEach { broadcaster.setState(it) }
        assertEquals(listOf(1, 2, 1), heard)
        assertFalse(broadcaster.listeners.contains(gone))

        // ReverseComparator reverses its forward order.
        val reversed = ReverseComparator(object : Ordering<Any?>() {
            override fun compare(first: Any?, second: Any?) = (first as Int).compareTo(second as Int)
        })
        assertEquals(listOf(9, 5, 1), listOf(5, 1, 9).sortedWith(reversed))

        // EmojiInputHelper: nothing until EmojiCompat is configured, then adds and removes its filter.
        val textView = TextView(RuntimeEnvironment.getApplication())
        val length = InputFilter.LengthFilter(10)
        textView.filters = arrayOf(length)
        val helper = EmojiInputHelper(textView).helper
        // Before EmojiCompat is initialised, applyFilters returns the very same array untouched.
        assertSame(textView.filters, helper.applyFilters(textView.filters))
        // A config whose loader never loads is enough to mark EmojiCompat as initialised.
        EmojiCompat.init(object : EmojiCompat.Config(EmojiCompat.MetadataRepoLoader { }) {})
        try {
            helper.setTransformationEnabled(true)
            // The emoji filter is appended after the existing length filter.
            assertEquals(listOf(false, true), textView.filters.map { it is EmojiTextFilter })
            assertTrue(textView.transformationMethod is EmojiTransformation)
            // Applying filters when the emoji filter is already present returns the same array,
            // without adding a second copy.
            assertSame(textView.filters, helper.applyFilters(textView.filters))
            helper.setTransformationEnabled(false)
            assertArrayEquals(arrayOf<InputFilter>(length), textView.filters)
            assertNull(textView.transformationMethod)
        } finally {
            // Resets the process-wide EmojiCompat instance so later tests do not see it
            // initialised.
            EmojiCompat.reset(null as EmojiCompat?)
        }
    }
}
