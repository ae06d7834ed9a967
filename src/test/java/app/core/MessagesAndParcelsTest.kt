/*
 * Runs serialisation and platform-binding helpers through round trips in one Robolectric test.
 * Primitive values go through forward and reverse protobuf sinks and sources, and ProtoSettings
 * entries are added without touching its shared default list. Hand-written SafeParcel-style
 * parcels are read by two creators that skip unknown fields. Priority values are mapped both ways,
 * and a Health Connect insert runs through a reflectively built platform manager whose service is
 * a dynamic proxy answering with a fixed id.
 */
package app.core

import android.health.connect.HealthConnectManager
import android.health.connect.InsertRecordsResponse
import android.health.connect.aidl.IHealthConnectService
import android.health.connect.aidl.IInsertRecordsResponseCallback
import android.health.connect.aidl.InsertRecordsResponseParcel
import android.health.connect.datatypes.Metadata
import android.health.connect.datatypes.StepsRecord
import android.os.Parcel
import java.lang.reflect.Proxy
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Protobuf-lite, Wire codec, SafeParcel creators, priority mapping, Health Connect insert. */
@RunWith(RobolectricTestRunner::class)
class MessagesAndParcelsTest {

    @Test
    fun codecSettingsParcelsPriorityAndHealthInsert() {
        // PrimitiveCodec: a double (fixed64) and a boolean (varint) through both sinks and sources.
        val doubles = PrimitiveCodec(null, null, null, null, null, null, 0, null, 0)
        val booleans = PrimitiveCodec(null, null, null, null, null, null, 0, null, 1)
        val sink = ProtoSink()
        doubles.encode(sink, -2.75)
        booleans.encode(sink, true)
        val forward = sink.sink.toByteArray()
        // 8 bytes for the fixed64 double plus 1 varint byte for true; no tags are written, only
        // the values.
        assertEquals(8 + 1, forward.size)
        val source = ProtoSource(forward)
        assertEquals(-2.75, doubles.decode(source))
        assertEquals(true, booleans.decode(source))
        // The reverse sink is written boolean first and double second, yet the source reads the
        // double first, so the bytes end up in the opposite order to the encode calls.
        val reverse = ReverseProtoSink()
        booleans.encode(reverse, false)
        doubles.encode(reverse, 1e300)
        val source32 = ProtoSource32(reverse.bytes)
        assertEquals(1e300, doubles.decode(source32))
        assertEquals(false, booleans.decode(source32))

        // ProtoSettings.addEntry grows a copy of the shared empty list; the default stays empty.
        val settings = ProtoSettings()
        settings.addEntry("a")
        settings.addEntry("b")
        settings.addEntry("c")
        assertEquals(3, settings.entriesCount)
        // A fresh instance still counts 0 after another instance added three entries, so addEntry
        // grows a copy and leaves the shared default list empty.
        assertEquals(0, ProtoSettings().entriesCount)

        // ParcelCreator: name 1, int 2, long 3, flag 4; an unknown field 9 is skipped.
        val p = Parcel.obtain()
        // Starts a length-prefixed object; finishObject later fills in its size from the start
        // position returned here.
        var start = ParcelWriter.beginObject(20293, p)
        ParcelWriter.writeString(p, 1, "feature")
        // Each field is a header with field id and byte size followed by the raw value; the
        // creator skips unknown field 9 by its 4-byte size.
        ParcelWriter.writeFieldHeader(p, 9, 4); p.writeInt(99)
        ParcelWriter.writeFieldHeader(p, 2, 4); p.writeInt(7)
        ParcelWriter.writeFieldHeader(p, 3, 8); p.writeLong(123456789012L)
        // A flag stored as the int 1 reads back as true.
        ParcelWriter.writeFieldHeader(p, 4, 4); p.writeInt(1)
        ParcelWriter.finishObject(start, p)
        // Rewinds to the start before the creator reads the parcel.
        p.setDataPosition(0)
        val feature = ParcelCreator().createFromParcel(p) as ApiFeature
        assertEquals(listOf("feature", 7, 123456789012L, true), listOf(feature.name, feature.oldVersion, feature.version, feature.flag))
        p.recycle()

        // ParcelPayloadCreator: strings, longs, ints, a nullable Boolean and a string list; unknown 33 skipped.
        val q = Parcel.obtain()
        start = ParcelWriter.beginObject(20293, q)
        ParcelWriter.writeString(q, 2, "app.id")
        ParcelWriter.writeFieldHeader(q, 6, 8); q.writeLong(66L)
        ParcelWriter.writeFieldHeader(q, 9, 4); q.writeInt(0)
        // Field 33 is unknown to this creator, and its 8-byte long is skipped.
        ParcelWriter.writeFieldHeader(q, 33, 8); q.writeLong(-1L)
        ParcelWriter.writeFieldHeader(q, 15, 4); q.writeInt(15)
        ParcelWriter.writeFieldHeader(q, 21, 4); q.writeInt(1)
        // A nested object under field id 23 wraps the string list with its own size.
        val list = ParcelWriter.beginObject(23, q); q.writeStringList(listOf("x", "y")); ParcelWriter.finishObject(list, q)
        ParcelWriter.writeFieldHeader(q, 30, 4); q.writeInt(42)
        ParcelWriter.writeString(q, 31, "last")
        ParcelWriter.finishObject(start, q)
        q.setDataPosition(0)
        val f = (ParcelPayloadCreator().createFromParcel(q) as ParcelPayload).fields
        // The fields index is not the parcel field id: field 2 lands in fields[0], field 30 in
        // fields[26] and field 31 in fields[27]; the other values asserted here include defaults
        // for fields never written.
        assertEquals(listOf("app.id", null, 66L, 0L, false, true, 15, true, arrayListOf("x", "y"), "", 42, "last"),
            listOf(f[0], f[1], f[4], f[5], f[7], f[14], f[13], f[17], f[19], f[21], f[26], f[27]))
        assertEquals(Integer.MIN_VALUE.toLong(), f[9])
        q.recycle()

        // PriorityMapping both ways; an unknown value is refused.
        for (priority in Priority.values()) {
            // Every Priority survives a round trip through its int value.
            assertEquals(priority, PriorityMapping.toPriority(PriorityMapping.toValue(priority)))
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST))
        assertEquals(Priority.VERY_LOW, PriorityMapping.toPriority(1))
        // 3 matches no Priority, so toPriority throws.
        assertThrows(IllegalArgumentException::class.java) { PriorityMapping.toPriority(3) }

        // HealthRecordInserter: the platform manager (service answered by the test) resumes with its insert result.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IHealthConnectService::class.java)) { _, method, args ->
            if (method.name == "insertRecords") {
                (args[2] as IInsertRecordsResponseCallback).onResult(InsertRecordsResponseParcel(listOf(UID)))
            }
            null
        }
        // The manager's context-and-service constructor is not public, so reflection builds it
        // around the proxy, which answers insertRecords by calling the callback in args[2] with
        // one id and returns null for every call.
        val ctor = HealthConnectManager::class.java.getDeclaredConstructor(android.content.Context::class.java, IHealthConnectService::class.java)
        ctor.isAccessible = true
        val manager = ctor.newInstance(RuntimeEnvironment.getApplication(), service)
        val steps = StepsRecord.Builder(Metadata.Builder().build(), Instant.ofEpochSecond(1000), Instant.ofEpochSecond(2000), 321).build()
        // insertRecords suspends until the callback fires; Runnable::run delivers the result on
        // the calling thread, and runBlocking waits for it.
        val result = runBlocking { HealthRecordInserter(PlatformHealthClient(manager, Runnable::run), listOf(ClientRecord(steps))).insertRecords() }
        // The returned record carries the id supplied by the service together with the original
        // step count 321.
        val inserted = (result as InsertRecordsResponse).records.single() as StepsRecord
        assertEquals(UID, inserted.metadata.id)
        assertEquals(321L, inserted.count)
    }

    private companion object {
        /**
         * The fixed id the fake service returns, compared later with the inserted record's
         * metadata id.
         */
        const val UID = "6f1c2a9e-3b4d-4e5f-8a7b-9c0d1e2f3a4b"
    }
}
