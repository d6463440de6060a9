/*
 * Tests JsonHttpClient against a MockWebServer that is started fresh before each test and shut
 * down after it. Responses are queued in order and consumed by successive requests. The test
 * checks that custom headers are sent and carried across a redirect, and that failing statuses or
 * unparsable bodies give null.
 */
package com.qualaro.robin.network;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getJsonSendsHeadersAndFollowsRedirects() throws Exception {
        // The first reply redirects to an absolute URL on the same server; the second reply
        // answers the redirected request.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", server.url("/moved").toString()));
        server.enqueue(new MockResponse().setBody("{\"ok\":true,\"n\":3}"));

        // The header names and values are passed as a JSON object.
        JSONObject result = JsonHttpClient.getJsonWithHeaders(server.url("/start").toString(), new JSONObject().put("X-Token", "t1"));

        assertEquals(3, result.getInt("n"));
        // takeRequest returns the requests in the order they arrived, first the original and then
        // the redirect.
        RecordedRequest first = server.takeRequest();
        assertEquals("GET", first.getMethod());
        assertEquals("/start", first.getPath());
        assertEquals("t1", first.getHeader("X-Token"));
        RecordedRequest second = server.takeRequest();
        assertEquals("/moved", second.getPath());
        // The custom header is sent again on the redirected request, not just on the first one.
        assertEquals("t1", second.getHeader("X-Token"));
    }

    @Test
    public void errorStatusOrNonJsonBodyGivesNull() throws Exception {
        // The three replies are consumed by the three calls in order. A 500 with valid JSON gives
        // null, so the status is checked before the body is parsed. A 200 with a non-JSON body
        // gives null. A 404 to a POST also gives null.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"a\":1}"));
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"a\":1}"));

        assertNull(JsonHttpClient.getJson(server.url("/e").toString()));
        assertNull(JsonHttpClient.getJson(server.url("/t").toString()));
        assertNull(JsonHttpClient.postJson(server.url("/p").toString(), new JSONObject()));
    }
}
