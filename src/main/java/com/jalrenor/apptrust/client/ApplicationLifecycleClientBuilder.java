/*
 * Fluent configuration contract: each setter returns the builder so calls chain, each getter reads
 * a value back, and create turns the collected settings into a client.
 */
package com.jalrenor.apptrust.client;

import java.util.function.Supplier;

import org.apache.http.protocol.HttpProcessor;
import org.jfrog.access.multitenant.TenantContextProvider;

/**
 * Configures and creates an {@link ApplicationLifecycleClient}.
 */
public interface ApplicationLifecycleClientBuilder {
    /**
     * Per the tests, bad settings make create throw IllegalArgumentException: a missing token
     * provider or node id, a blank service id, a non-positive token expiry or timeout, or negative
     * max connections.
     */
    ApplicationLifecycleClient create();

    ApplicationLifecycleClientBuilder routerPort(int routerPort);

    int getRouterPort();

    ApplicationLifecycleClientBuilder serviceId(String serviceId);

    String getServiceId();

    ApplicationLifecycleClientBuilder nodeId(String nodeId);

    String getNodeId();

    /**
     * TokenHolderTest shows this value becomes expiresIn of each token request.
     */
    ApplicationLifecycleClientBuilder authTokenExpirySecs(long tokenAuthExpirySecs);

    long getAuthTokenExpirySecs();

    ApplicationLifecycleClientBuilder tokenProvider(TokenProvider tokenProvider);

    TokenProvider getTokenProvider();

    ApplicationLifecycleClientBuilder connectionTimeoutMillis(int connectTimeoutMillis);

    int getConnectionTimeoutMillis();

    ApplicationLifecycleClientBuilder requestTimeoutMillis(int requestTimeoutMillis);

    int getRequestTimeoutMillis();

    ApplicationLifecycleClientBuilder maxConnections(int maxConnections);

    int getMaxConnections();

    ApplicationLifecycleClientBuilder traceHeaderSupplier(Supplier<String> traceIdSupplier);

    Supplier<String> getTraceHeaderSupplier();

    ApplicationLifecycleClientBuilder httpProcessor(HttpProcessor httpProcessor);

    HttpProcessor getHttpProcessor();

    /**
     * May stay null, and then the gRPC tenant header is left out.
     */
    ApplicationLifecycleClientBuilder tenantProvider(TenantContextProvider tenantProvider);

    TenantContextProvider getTenantProvider();
}
