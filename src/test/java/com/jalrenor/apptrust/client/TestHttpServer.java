/*
 * Stands in for the server in client tests: the handler records each request in arrival order and
 * answers with the next queued response, and builder() points a client at this server's port with
 * a counting token provider. One queued response is used up per request.
 */
package com.jalrenor.apptrust.client;

import com.jalrenor.apptrust.client.model.TokenInfoModel;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A local HTTP server that records each request and answers with the queued responses, else 200.
 */
public class TestHttpServer implements AutoCloseable {
    public record Request(String method, String path, Headers headers, String body) {
    }

    private record Response(int status, String body) {
    }

    /**
     * These are concurrent collections because the handler runs on a server thread while the test
     * thread reads them.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final AtomicInteger tokensCreated = new AtomicInteger();
    private final Queue<Response> responses = new ConcurrentLinkedQueue<>();
    private final HttpServer server;

    public TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which builder() reads back; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Response response = responses.isEmpty() ? new Response(200, "") : responses.poll();
            byte[] body = response.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // -1 declares no body; in this API a length of 0 would mean chunked encoding instead.
            exchange.sendResponseHeaders(response.status(), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void respond(int status, String body) {
        responses.add(new Response(status, body));
    }

    /**
     * A builder for this server whose token provider hands out token-1, token-2, ...
     */
    public ApplicationLifecycleClientBuilder builder() {
        // Expiry is now plus expiresIn seconds in milliseconds, so an expiresIn of 60 gives a
        // timestamp 60000 ms ahead; the counter numbers tokens token-1, token-2 in order.
        return ApplicationLifecycleClientBuilderImpl.newBuilder()
                .tokenProvider(request -> new TokenInfoModel("token-" + tokensCreated.incrementAndGet(),
                        System.currentTimeMillis() + request.getExpiresIn() * 1000))
                .serviceId("svc")
                .nodeId("node")
                .routerPort(server.getAddress().getPort());
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }
}
