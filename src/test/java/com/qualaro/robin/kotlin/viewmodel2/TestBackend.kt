package com.qualaro.robin.kotlin.viewmodel2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.model.AppConfig
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The platform backend of a view-model test: a MockWebServer set as AppConfig.BASE_API_URL, answering with the
 * test's own JSON. The repositories the factories built on another server are forgotten at the start, and those built on
 * this one at close(), which puts the address back.
 */
class TestBackend(private vararg val factories: LazyValue<*>) : AutoCloseable {
    /**
     * Started at once so its URL is known when init writes it to AppConfig.
     */
    val server = MockWebServer().apply { start() }
    /**
     * Kept so close() can put back the address and app id of whatever ran before.
     */
    private val oldUrl = AppConfig.BASE_API_URL
    private val oldAppId = AppConfig.APP_ID

    init {
        AppConfig.BASE_API_URL = server.url("/").toString().removeSuffix("/")
        AppConfig.APP_ID = "shop1"
        // Forgotten after the URL is set, so the next repository access builds on this server.
        forget()
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun reply(json: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(json))

    /**
     * takeRequest gives null after 5 s; !! turns a request that never came into a failure.
     */
    fun request(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!

    /** The path with its query, as the server saw it. */
    fun path(): String = request().path!!

    /**
     * With no active network the app's connectivity check fails and calls report no connection.
     */
    fun goOffline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Forgetting again keeps later tests from reusing a repository bound to this closed server.
     */
    override fun close() {
        server.shutdown()
        AppConfig.BASE_API_URL = oldUrl
        AppConfig.APP_ID = oldAppId
        forget()
    }

    private fun forget() = factories.forEach(::forgetRepository)
}

/** Forgets the repository the factory built (on a test's server, which is gone after the test). */
fun forgetRepository(factory: LazyValue<*>) = listOf("value", "plainValue").forEach { name ->
    LazyValue::class.java.getDeclaredField(name).apply { isAccessible = true }.set(factory, null)
}

/** Closes and forgets the app's Room database (RobinDatabase keeps its first instance, of another test's app). */
fun forgetRobinDatabase() = RobinDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
    (field.get(null) as RobinDatabase?)?.close()
    // Cleared after closing so the next access opens a new database.
    field.set(null, null)
}

/** Idles the main looper (where ApiRequest delivers) until the callback has stored a result. */
fun <T> awaitMain(result: () -> T?): T {
    // A 10 s deadline, polling every 10 ms; each pass runs pending main-looper work first.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Null means the callback has not run yet; the first non-null result is returned.
        result()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no callback within 10 s")
}
