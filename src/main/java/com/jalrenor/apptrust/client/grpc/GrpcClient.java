/*
 * Opens one plaintext gRPC channel to the router port on localhost and builds stubs of any
 * generated type on it. Each stub carries interceptors for the auth token, the node and service
 * ids, the trace id and the tenant id. The token holder is the same instance the HTTP client uses.
 * close() first lets the channel drain, then forces it down.
 */
package com.jalrenor.apptrust.client.grpc;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilder;
import com.jalrenor.apptrust.client.token.TokenHolder;
import com.jalrenor.apptrust.entity.application.ApplicationResourceGrpc;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.stub.AbstractStub;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * This client creates a stub for the gRPC server.
 */
@Slf4j
@Component
public class GrpcClient {
    private final ManagedChannel channel;
    private ApplicationResourceGrpc.ApplicationResourceBlockingStub stub;
    private final TokenHolder tokenHolder;
    private final ApplicationLifecycleClientBuilder builderContext;

    public GrpcClient(ApplicationLifecycleClientBuilder builder, TokenHolder tokenHolder) {
        channel = ManagedChannelBuilder.forTarget(String.format("localhost:%s", builder.getRouterPort()))
                .usePlaintext().build();
        this.tokenHolder = tokenHolder;
        this.builderContext = builder;
    }

    /**
     * The caller supplies the generated factory, such as a newBlockingStub method reference. The
     * trace id is read from the current thread's MDC when the stub is created, so a stub reused
     * across requests keeps that first value. Node id, service id and tenant provider are read
     * from the builder at the same moment.
     */
    public <T extends AbstractStub<T>> T createStub(Function<ManagedChannel,T> generate) {
        return generate.apply(channel)
                .withInterceptors(
                        new AuthTokenInterceptor(tokenHolder),
                        new JFrogHeadersInterceptor(builderContext.getNodeId(), builderContext.getServiceId()),
                        new GrpcTraceInterceptor(MDC.get("uber-trace-id")),
                        new GrpcTenantIdInterceptor(builderContext.getTenantProvider()));
    }

    /**
     * Waits up to 10 seconds for in-flight calls, then forces shutdown. If interrupted, it forces
     * shutdown and restores the interrupt flag so the caller still sees it.
     */
    public void close() {
        if (channel == null) {
            return;
        }

        try {
            if (!channel.shutdown().awaitTermination(10, TimeUnit.SECONDS)) {
                this.channel.shutdownNow();
            }
        } catch (InterruptedException e) {
            channel.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
