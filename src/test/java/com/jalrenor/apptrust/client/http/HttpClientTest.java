/*
 * Checks the HTTP layer against TestHttpServer: JSON reading for get and post, UTF-8 request
 * bodies, raw text from getString, and the exceptions for blank bodies and failed statuses. Each
 * response is queued just before the call it answers.
 */
package com.jalrenor.apptrust.client.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilder;
import com.jalrenor.apptrust.client.TestHttpServer;
import com.jalrenor.apptrust.client.exception.ApplicationLifecycleClientException;
import com.jalrenor.apptrust.client.token.TokenHolder;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HttpClientTest {
    private final TestHttpServer server = new TestHttpServer();
    private final ApplicationLifecycleClientBuilder builder = server.builder();
    private final HttpClient client = new HttpClient(builder, new TokenHolder(builder), null);

    HttpClientTest() throws Exception {
    }

    @AfterEach
    void stop() {
        client.close();
        server.close();
    }

    @Test
    void getReadsJsonAndPostSendsUtf8Json() {
        server.respond(200, "{\"name\":\"app\"}");
        // Paths are passed relative, and the recorded path shows the /apptrust/api/v1 prefix
        // added.
        assertEquals(Map.of("name", "app"), client.get("/applications/app", Map.class).orElseThrow());
        assertEquals("/apptrust/api/v1/applications/app", server.requests.get(0).path());

        // A non-ASCII character checks UTF-8 both ways, and 201 is taken as success.
        server.respond(201, "{\"name\":\"ä\"}");
        assertEquals(Map.of("name", "ä"), client.post("/applications", "{\"name\":\"ä\"}", Map.class).orElseThrow());
        TestHttpServer.Request post = server.requests.get(1);
        assertEquals("POST {\"name\":\"ä\"}", post.method() + " " + post.body());
        assertEquals("application/json; charset=UTF-8", post.headers().getFirst("Content-Type"));

        server.respond(200, "plain text");
        // getString returns the body text with no JSON parsing.
        assertEquals("plain text", client.getString("/text"));
    }

    @Test
    void blankBodyAndFailedStatusAreRefused() {
        // A whitespace-only body is refused even with status 200.
        server.respond(200, " ");
        assertEquals("Fetched null response from store, Status code: 200",
                assertThrows(ApplicationLifecycleClientException.class, () -> client.get("/a", Map.class)).getMessage());
        // 204 sends no body, and getString refuses that with its own message.
        server.respond(204, "");
        assertEquals("got empty response",
                assertThrows(ApplicationLifecycleClientException.class, () -> client.getString("/a")).getMessage());
        // The failure message names the path, the status and the body text.
        server.respond(404, "missing");
        assertEquals("Failed executing /a, with response code: 404 and response message: missing",
                assertThrows(ApplicationLifecycleClientException.class, () -> client.post("/a", "{}", Map.class)).getMessage());
    }
}
