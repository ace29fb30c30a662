/*
 * Collects connection, identity, token and interceptor settings through chainable setters, then
 * passes itself to the client it creates, which reads them back through the interface getters.
 * Setters only store values. Nothing is checked until create() runs the
 * ApplicationLifecycleClientImpl constructor, which rejects a missing token provider, a blank
 * service or node id, and non-positive counts, expiry or timeouts. serviceId, nodeId and
 * tokenProvider have no defaults, so they must be set before create(). The created client's gRPC
 * side keeps a reference to this builder and reads node id, service id and tenant provider again
 * each time it builds a stub.
 */
package com.jalrenor.apptrust.client;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.http.protocol.HttpProcessor;
import org.jfrog.access.multitenant.TenantContextProvider;

public class ApplicationLifecycleClientBuilderImpl implements ApplicationLifecycleClientBuilder {

    // Connectivity.
    private int maxConnections = 20;
    /**
     * Two seconds becomes 2000 ms, which fits in an int, so the cast loses nothing.
     */
    private int connectionTimeoutMillis = (int) TimeUnit.SECONDS.toMillis(2);
    /**
     * Used as the HTTP socket timeout: 15 seconds, or 15000 ms.
     */
    private int requestTimeoutMillis = (int) TimeUnit.SECONDS.toMillis(15);
    private long grpcRetryIntervalMillis = TimeUnit.SECONDS.toMillis(1);

    // General.
    private long tokenAuthExpirySecs = TimeUnit.HOURS.toSeconds(2);
    private int routerPort = 8046;
    private String serviceId;
    private String nodeId;
    private TokenProvider tokenProvider;

    // Traffic Tool.
    private Supplier<String> traceIdSupplier;
    /**
     * Registered on the HTTP client as both a request interceptor and a response interceptor.
     */
    private HttpProcessor httpProcessor;
    /**
     * Read by the tenant interceptor on gRPC stubs; the HTTP side builds its tenant interceptor
     * from the usage source instead.
     */
    private TenantContextProvider tenantContextProvider;

    public static ApplicationLifecycleClientBuilder newBuilder() {
        return new ApplicationLifecycleClientBuilderImpl();
    }

    /**
     * Each call builds a new client with its own HTTP pool and gRPC channel from the current
     * settings and no usage source, and throws if validation fails.
     */
    public ApplicationLifecycleClient create() {
        return new ApplicationLifecycleClientImpl(this);
    }

    public ApplicationLifecycleClientBuilder routerPort(int routerPort) {
        this.routerPort = routerPort;
        return this;
    }

    @Override
    public int getRouterPort() {
        return this.routerPort;
    }

    public ApplicationLifecycleClientBuilder serviceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    @Override
    public String getServiceId() {
        return this.serviceId;
    }

    public ApplicationLifecycleClientBuilder nodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    @Override
    public String getNodeId() {
        return this.nodeId;
    }

    @Override
    public long getAuthTokenExpirySecs() {
        return this.tokenAuthExpirySecs;
    }

    public ApplicationLifecycleClientBuilder authTokenExpirySecs(long tokenAuthExpirySecs) {
        this.tokenAuthExpirySecs = tokenAuthExpirySecs;
        return this;
    }

    public ApplicationLifecycleClientBuilder tokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    @Override
    public TokenProvider getTokenProvider() {
        return this.tokenProvider;
    }

    public ApplicationLifecycleClientBuilder connectionTimeoutMillis(int connectTimeoutMillis) {
        this.connectionTimeoutMillis = connectTimeoutMillis;
        return this;
    }

    @Override
    public int getConnectionTimeoutMillis() {
        return this.connectionTimeoutMillis;
    }

    public ApplicationLifecycleClientBuilder requestTimeoutMillis(int requestTimeoutMillis) {
        this.requestTimeoutMillis = requestTimeoutMillis;
        return this;
    }

    @Override
    public int getRequestTimeoutMillis() {
        return this.requestTimeoutMillis;
    }

    public ApplicationLifecycleClientBuilder maxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
        return this;
    }

    @Override
    public int getMaxConnections() {
        return this.maxConnections;
    }

    public ApplicationLifecycleClientBuilder traceHeaderSupplier(Supplier<String> traceIdSupplier) {
        this.traceIdSupplier = traceIdSupplier;
        return this;
    }

    @Override
    public Supplier<String> getTraceHeaderSupplier() {
        return traceIdSupplier;
    }

    public ApplicationLifecycleClientBuilder httpProcessor(HttpProcessor httpProcessor) {
        this.httpProcessor = httpProcessor;
        return this;
    }

    @Override
    public HttpProcessor getHttpProcessor() {
        return this.httpProcessor;
    }

    @Override
    public TenantContextProvider getTenantProvider() {
        return this.tenantContextProvider;
    }

    public ApplicationLifecycleClientBuilder tenantProvider(TenantContextProvider tenantProvider) {
        this.tenantContextProvider = tenantProvider;
        return this;
    }
}
