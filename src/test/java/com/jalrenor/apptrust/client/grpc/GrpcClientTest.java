/*
 * Checks the metadata that GrpcClient stubs send, against a real gRPC server on a free port
 * running the standard health service. A server interceptor keeps the latest call's metadata, and
 * the token provider issues tokens that never expire, so only an explicit recreation yields a new
 * one.
 */
package com.jalrenor.apptrust.client.grpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilder;
import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilderImpl;
import com.jalrenor.apptrust.client.model.TokenInfoModel;
import com.jalrenor.apptrust.client.token.TokenHolder;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.health.v1.HealthCheckRequest;
import io.grpc.health.v1.HealthGrpc;
import io.grpc.protobuf.services.HealthStatusManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class GrpcClientTest {
    /**
     * Overwritten on every call, so it holds the most recent call's metadata.
     */
    private Metadata received;
    private final AtomicInteger tokens = new AtomicInteger();
    /**
     * Port 0 picks a free port; start() may throw IOException, hence the constructor's throws
     * clause.
     */
    private final Server server = ServerBuilder.forPort(0)
            .addService(ServerInterceptors.intercept(new HealthStatusManager().getHealthService(),
                    new ServerInterceptor() {
                        @Override
                        public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers,
                                                                          ServerCallHandler<Q, R> next) {
                            received = headers;
                            return next.startCall(call, headers);
                        }
                    }))
            .build().start();
    private final ApplicationLifecycleClientBuilder builder = ApplicationLifecycleClientBuilderImpl.newBuilder()
            .tokenProvider(request -> new TokenInfoModel("token-" + tokens.incrementAndGet(), Long.MAX_VALUE))
            .serviceId("svc").nodeId("node").routerPort(server.getPort());
    /**
     * The client and the test share this holder, so a token recreated here is what the client's
     * next call sends.
     */
    private final TokenHolder tokenHolder = new TokenHolder(builder);
    private GrpcClient client;

    GrpcClientTest() throws Exception {
    }

    @AfterEach
    void stop() {
        client.close();
        server.shutdownNow();
    }

    private String header(String name) {
        // gRPC lower-cases key names, so these mixed-case names still find the headers as sent.
        return received.get(Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER));
    }

    @Test
    void stubCallsCarryAuthIdsTraceAndTenant() {
        client = new GrpcClient(builder.tenantProvider(() -> "tenant-1"), tokenHolder);
        // The trace id is in MDC only while the stub is created and is removed before the call,
        // yet it is still sent, so it is taken at stub creation.
        MDC.put("uber-trace-id", "trace-1");
        HealthGrpc.HealthBlockingStub stub = client.createStub(HealthGrpc::newBlockingStub);
        MDC.remove("uber-trace-id");
        // The blocking call returns after the server has handled it, so received is set before the
        // assertions.
        stub.check(HealthCheckRequest.getDefaultInstance());
        assertEquals("Bearer token-1", header("authorization"));
        assertEquals("node", header("X-JFrog-Node-Id"));
        assertEquals("svc", header("X-JFrog-Service-Id"));
        assertEquals("trace-1", header("uber-trace-id"));
        assertEquals("tenant-1", header("X-JFrog-Tenant-Id"));
        // A token recreated after an HTTP 401 reaches the next call of the same stub.
        tokenHolder.recreateToken("token-1");
        stub.check(HealthCheckRequest.getDefaultInstance());
        assertEquals("Bearer token-2", header("authorization"));
    }

    @Test
    void noTraceOrTenantHeaderWhenUnset() {
        // Neither a tenant provider nor an MDC trace id is set here.
        client = new GrpcClient(builder, tokenHolder);
        client.createStub(HealthGrpc::newBlockingStub).check(HealthCheckRequest.getDefaultInstance());
        assertNull(header("uber-trace-id"));
        assertNull(header("X-JFrog-Tenant-Id"));
    }
}
