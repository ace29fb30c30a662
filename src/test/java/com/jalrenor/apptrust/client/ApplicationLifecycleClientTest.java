/*
 * Tests the public client against a fresh local HTTP server per test: create validation, the ping
 * headers and its single retry after a 401, ping failures, the sub-client accessors and close.
 * server.builder() already holds a valid token provider, ids and port, so each test only adds or
 * breaks settings.
 */
package com.jalrenor.apptrust.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.Headers;

import java.util.function.UnaryOperator;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApplicationLifecycleClientTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own server.
     */
    private final TestHttpServer server = new TestHttpServer();

    ApplicationLifecycleClientTest() throws Exception {
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void createRefusesInvalidConfiguration() {
        // Every optional setting is given a valid value here, so the full set is accepted.
        ApplicationLifecycleClient client = server.builder().authTokenExpirySecs(60).maxConnections(2)
                .connectionTimeoutMillis(500).requestTimeoutMillis(500).traceHeaderSupplier(() -> "t")
                .httpProcessor(HttpProcessorBuilder.create().build()).tenantProvider(() -> "tenant").create();
        assertNotNull(client);
        client.close();

        // Token provider and service id are both broken, yet the token provider message is
        // expected, so that check runs first.
        assertRefused("Token Provider", b -> b.tokenProvider(null).serviceId(null));
        assertRefused("Service Id", b -> b.serviceId(" "));
        assertRefused("Node Id", b -> b.nodeId(null));
        assertRefused("positive token expiry", b -> b.authTokenExpirySecs(0));
        assertRefused("positive max connections", b -> b.maxConnections(-1));
        assertRefused("positive connection timeout", b -> b.connectionTimeoutMillis(0));
        assertRefused("positive socket timeout", b -> b.requestTimeoutMillis(0));
    }

    /**
     * Starts from a fresh valid builder, applies one change, and expects an
     * IllegalArgumentException whose message has the common prefix and ends with the given text.
     */
    private void assertRefused(String message, UnaryOperator<ApplicationLifecycleClientBuilder> change) {
        String actual = assertThrows(IllegalArgumentException.class, () -> change.apply(server.builder()).create()).getMessage();
        assertTrue(actual.startsWith("ApplicationLifecycle must have a ") && actual.endsWith(message), actual);
    }

    @Test
    void pingSendsHeadersAndRetriesOnceAfter401() {
        ApplicationLifecycleClient client = server.builder().traceHeaderSupplier(() -> "trace-1")
                .httpProcessor(HttpProcessorBuilder.create()
                        .add((HttpRequestInterceptor) (request, context) -> request.setHeader("X-Caller", "yes")).build())
                .create();
        assertTrue(client.ping());
        TestHttpServer.Request request = server.requests.get(0);
        assertEquals("GET /apptrust/api/v1/system/ping", request.method() + " " + request.path());
        Headers headers = request.headers();
        assertEquals("Bearer token-1", headers.getFirst("Authorization"));
        assertEquals("node", headers.getFirst("X-JFrog-Node-Id"));
        assertEquals("svc", headers.getFirst("X-JFrog-Service-Id"));
        assertEquals("trace-1", headers.getFirst("uber-trace-id"));
        assertEquals("yes", headers.getFirst("X-Caller"));
        // No tenant provider was set, so no tenant header goes out.
        assertNull(headers.getFirst("X-JFrog-Tenant-Id"));

        // Request 2 carries token-1 and gets this 401; the client creates token-2 and retries
        // once, and request 3 gets the default 200.
        server.respond(401, "");
        assertTrue(client.ping());
        assertEquals(3, server.requests.size());
        assertEquals("Bearer token-2", server.requests.get(2).headers().getFirst("Authorization"));

        // token-2 gets a 401, token-3 is created and the retry also gets a 401, so ping gives
        // false; three tokens in all shows there is no second retry.
        server.respond(401, "");
        server.respond(401, "");
        assertFalse(client.ping());
        assertEquals(3, server.tokensCreated.get());
        // A server error also gives false, not an exception.
        server.respond(500, "boom");
        assertFalse(client.ping());
        client.close();
    }

    @Test
    void pingFailsWhenNothingListens() {
        ApplicationLifecycleClient client = server.builder().create();
        // Nothing listens on the port any more, so the connection fails.
        server.close();
        assertFalse(client.ping());
    }

    @Test
    void subClientsAreNewWrappers() {
        ApplicationLifecycleClient client = server.builder().create();
        // Two calls give two distinct objects, not a cached one.
        assertNotSame(client.applicationClient(), client.applicationClient());
        assertNotNull(client.importClient());
        assertNotNull(client.activityLogClient());
        assertNotNull(client.buildClient());
        assertNotNull(client.packagesClient());
        client.close();
    }

    @Test
    void closeStopsTheClient() {
        ApplicationLifecycleClient client = server.builder().create();
        assertTrue(client.ping());
        client.close();
        // A closed client fails even though the server still runs.
        assertFalse(client.ping());
    }
}
