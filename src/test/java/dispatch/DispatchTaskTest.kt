/*
 * Robolectric tests of DispatchTask, built through several constructor overloads, most ending in
 * an int tag. They cover routing an event to the event scheduler, repacking a bitmap with the
 * capture manager, clearing a push subscription, and querying purchases through both billing
 * wrappers. Each test builds its collaborators directly, runs the task on the test thread, then
 * checks the callback and the collaborator's state.
 */
package dispatch

import android.app.job.JobScheduler
import android.graphics.Bitmap
import android.os.Looper
import billing.BillingWrapper
import billing.LegacyBillingWrapper
import billing.PurchaseQuery
import billing.PurchasesCallback
import billing.PurchasesResult
import capture.CaptureManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.posthog.PostHogConfig
import defaultbackend.DefaultBackend
import push.PushRegistrar
import push.PushSubscription
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import safety.CrashGuard
import store.EventStore
import transport.TransportEvent
import transport.TransportTarget
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun tag0DropsAnUnknownBackendAndQueuesAKnownOneTellingTheCallback() {
        val context = RuntimeEnvironment.getApplication()
        val store = EventStore()
        // Only "cct" is registered. The WorkScheduler on the application context leaves a pending
        // JobScheduler job, which is read back below.
        val scheduler = EventScheduler(mapOf("cct" to DefaultBackend()), store, EventScheduler.WorkScheduler(context))
        val event = TransportEvent("crash", byteArrayOf(1, 2))
        val told = mutableListOf<Exception?>()
        // For a backend that is not registered, the test expects nothing stored and an
        // IllegalArgumentException passed to the callback.
        DispatchTask(scheduler, TransportTarget("missing"), { told += it }, event).run()
        assertTrue(store.events.isEmpty())
        assertEquals("Transport backend 'missing' is not registered", (told.single() as IllegalArgumentException).message)
        DispatchTask(scheduler, TransportTarget("cct"), { told += it }, event).run()
        // On success the callback receives null.
        assertNull(told.last())
        assertEquals("cct", store.events.single().first.backendName)
        // The stored event's metadata is expected to gain an "sdk" key.
        assertTrue("sdk" in store.events.single().second.metadata)
        val job = context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        assertEquals("cct", job.extras.getString("backendName"))
    }

    @Test
    fun tag4RepacksTheBitmapAsRgbaForTheCallback() {
        val bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888)
        // The ints are ARGB: 0xFF102030 has alpha FF and RGB 10 20 30. Repacked as RGBA this gives
        // 10 20 30 FF, with FF written as −1 in a signed byte.
        bitmap.setPixels(intArrayOf(0xFF102030.toInt(), 0xFF405060.toInt()), 0, 2, 0, 0, 2, 1)
        var bytes: ByteArray? = null
        val callback: (ByteArray?) -> Unit = { bytes = it }
        DispatchTask(CaptureManager(), bitmap, callback, 4).run()
        // Idles the main looper so posted work, including the callback, runs before the bytes are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(byteArrayOf(0x10, 0x20, 0x30, -1, 0x40, 0x50, 0x60, -1), bytes)
        assertTrue(bitmap.isRecycled)
    }

    @Test
    fun tag5ClearsPersistsAndReRegistersTheSubscription() {
        val config = PostHogConfig("key")
        val file = File(tmp.root, "push/subscription.json")
        // The subscription is persisted to push/subscription.json under the temp folder, with the
        // file already resolved through lazyOf.
        val registrar = PushRegistrar(config, lazyOf(file), PushSubscription("app-1", "token"))
        // Starts out registered with 3 retries, so the test can see both values reset.
        registrar.registered = true
        registrar.retryCount = 3
        var completions = 0
        DispatchTask(registrar, setOf("app-1"), { completions++ }, 5).run()
        assertNull(registrar.subscription!!.token())
        // Reads the saved JSON back with the config's Gson; the app id is kept and the token is
        // stored as null.
        val saved = config.serializer.gson.fromJson(file.readText(), PushSubscription::class.java)
        assertEquals("app-1", saved.appId())
        assertNull(saved.token())
        assertEquals(0, registrar.retryCount)
        assertFalse(registrar.registered)
        assertTrue(registrar.registering)
        assertEquals(1, completions)
    }

    @Test
    fun tags16And17QueryPurchasesThroughTheWrappers() {
        val legacy = LegacyBillingWrapper(BillingClient())
        var done = false
        // Tag 16 with a Runnable: the query is expected to complete and leave an empty history
        // list for "inapp".
        DispatchTask(legacy, PurchaseQuery("inapp"), Runnable { done = true }, 16).run()
        assertTrue(done)
        assertEquals(emptyList<Any?>(), legacy.history["inapp"])

        // A store that answers paid, set by the test.
        val paid = object : BillingClient() {
            override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
                // Answers synchronously with response code 0 and one purchase string that names
                // the product type.
                listener.onQueryPurchasesResponse(BillingResult(0), mutableListOf<Any>("purchase of " + params.productType))
            }
        }
        val results = ArrayList<PurchasesResult>()
        val callback = PurchasesCallback { results.add(it) }
        // `results` accumulates the callbacks: index 0 comes from this run and index 1 from the
        // crashed wrapper below.
        DispatchTask(BillingWrapper(paid), PurchaseQuery("subs"), callback, 17).run()
        assertTrue(results[0].success)
        assertEquals(listOf("purchase of subs"), results[0].purchases)

        // Without parameters (the wrapper has crashed) the answer is empty and unsuccessful.
        val crashed = BillingWrapper(paid)
        CrashGuard.handleThrowable(crashed, IllegalStateException("boom"))
        DispatchTask(crashed, PurchaseQuery("subs"), callback, 17).run()
        assertFalse(results[1].success)
        assertTrue(results[1].purchases.isEmpty())
    }
}
