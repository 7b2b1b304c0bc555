/*
 * Runs one MockWebServer per test JVM, started on first use of the object. answer registers bodies
 * per encoded path, and the dispatcher reads them on server threads, hence the concurrent map.
 * take and reset consume the server's queue of recorded requests, and waitFor runs the main looper
 * so that results the app posts there get handled.
 */
package com.telnevan

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * One local server for the tests, answering each path with the body a test gave it (else 404);
 * BaseApplication sends app.example to it through exam.server.
 */
object TestServer {
    private val answers = java.util.concurrent.ConcurrentHashMap<String, String>()

    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Matched on the path only, so query strings are ignored; an unregistered path
                // gets 404.
                val body = answers[request.requestUrl!!.encodedPath()] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
        start()
        // Set after start, since url needs a started server.
        System.setProperty("exam.server", url("/").toString())
    }

    val url: String get() = server.url("").toString().trimEnd('/')

    fun answer(path: String, json: String) {
        answers[path] = json
    }

    /** Forgets the answers and the requests of earlier tests. */
    fun reset() {
        answers.clear()
        // A zero timeout returns null once the queue is empty, so requests left by earlier tests
        // are drained.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
        }
    }

    /** The next request the app made to that path, or fails when none comes. */
    fun take(path: String): RecordedRequest {
        while (true) {
            // Requests to other paths are dropped; if none comes within 5 s, takeRequest gives
            // null and the !! fails the test.
            val request = server.takeRequest(5, TimeUnit.SECONDS)!!
            if (request.requestUrl!!.encodedPath() == path) return request
        }
    }

    /** Idles the main looper until the condition holds, while the app's requests run in the background. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }
}
