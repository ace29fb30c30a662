/*
 * Builds one client facade over two transports. After the builder is validated, a single token
 * holder is created and given to both the HTTP client and the gRPC client, so both work from the
 * same auth token source. The HTTP client serves the ping health check. Each domain-client
 * accessor wraps the shared gRPC client in a new object, so all of them send over one channel.
 * close() shuts both transports down, which leaves domain clients handed out earlier without a
 * live channel.
 */
package com.jalrenor.apptrust.client;

import com.jalrenor.apptrust.client.activityLog.ActivityLogClient;
import com.jalrenor.apptrust.client.activityLog.ActivityLogClientImpl;
import com.jalrenor.apptrust.client.application.ApplicationClient;
import com.jalrenor.apptrust.client.application.ApplicationClientImpl;
import com.jalrenor.apptrust.client.build.BuildClient;
import com.jalrenor.apptrust.client.build.BuildClientImpl;
import com.jalrenor.apptrust.client.grpc.GrpcClient;
import com.jalrenor.apptrust.client.http.HttpClient;
import com.jalrenor.apptrust.client.imports.ImportClient;
import com.jalrenor.apptrust.client.imports.ImportClientImpl;
import com.jalrenor.apptrust.client.packages.PackagesClient;
import com.jalrenor.apptrust.client.packages.PackagesClientImpl;
import com.jalrenor.apptrust.client.token.TokenHolder;

import jakarta.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

import org.jfrog.common.ArgUtils;

/**
 * The implementation of the Application Lifecycle client.
 */
@Slf4j
public class ApplicationLifecycleClientImpl implements ApplicationLifecycleClient {
    private final HttpClient httpClient;
    private final GrpcClient grpcClient;

    /**
     * Used by the builder's create(); a null usage source is passed on to the HTTP tenant
     * interceptor.
     */
    ApplicationLifecycleClientImpl(ApplicationLifecycleClientBuilder domainClientBuilder) {
        this(domainClientBuilder, null);
    }

    ApplicationLifecycleClientImpl(ApplicationLifecycleClientBuilder domainClientBuilder, String usageSource) {
        this(domainClientBuilder, usageSource, domainClientBuilder.getNodeId(), domainClientBuilder.getServiceId());
    }

    /**
     * Validation runs first, so a bad configuration fails before any connection pool or channel is
     * opened. The node and service ids given here go to the HTTP headers and the token holder,
     * while gRPC stubs read the ids from the builder.
     */
    ApplicationLifecycleClientImpl(ApplicationLifecycleClientBuilder domainClientBuilder, String usageSource, String nodeId, String serviceId) {
        validateConfiguration(domainClientBuilder);
        TokenHolder tokenHolder = new TokenHolder(domainClientBuilder, serviceId);
        this.httpClient = new HttpClient(domainClientBuilder, tokenHolder, usageSource, nodeId, serviceId);
        this.grpcClient = new GrpcClient(domainClientBuilder, tokenHolder);
    }

    /**
     * With the builder defaults, only the token provider and the two ids can fail here, because
     * the counts, expiry and timeouts all default to positive values (20, 7200, 2000 and 15000).
     */
    private void validateConfiguration(ApplicationLifecycleClientBuilder domainClientBuilder) {
        ArgUtils.requireNonNull(domainClientBuilder.getTokenProvider(), "ApplicationLifecycle must have a valid Token Provider");
        ArgUtils.requireNonBlank(domainClientBuilder.getServiceId(), "ApplicationLifecycle must have a valid Service Id");
        ArgUtils.requireNonBlank(domainClientBuilder.getNodeId(), "ApplicationLifecycle must have a valid Node Id");
        ArgUtils.requirePositive(domainClientBuilder.getAuthTokenExpirySecs(), "ApplicationLifecycle must have a positive token expiry");
        ArgUtils.requirePositive(domainClientBuilder.getMaxConnections(), "ApplicationLifecycle must have a positive max connections");
        ArgUtils.requirePositive(domainClientBuilder.getConnectionTimeoutMillis(), "ApplicationLifecycle must have a positive connection timeout");
        ArgUtils.requirePositive(domainClientBuilder.getRequestTimeoutMillis(), "ApplicationLifecycle must have a positive socket timeout");
    }

    /**
     * gRPC is shut down first, which can block for up to 10 seconds. An IOException from closing
     * the HTTP pool then surfaces as ApplicationLifecycleClientException.
     */
    public void close() {
        if (grpcClient != null) {
            grpcClient.close();
        }
        if (httpClient != null) {
            httpClient.close();
        }
    }

    public void init() {
    }

    /**
     * A transport error or a non-successful status is logged at warn level and reported as false
     * rather than thrown. With Void.class the body is never read, so a successful reply with an
     * empty body counts as up.
     */
    public boolean ping() {
        try {
            httpClient.get("/system/ping", Void.class);
            return true;
        } catch (Exception ex) {
            log.warn("Ping to application lifecycle server failed, ex: {}", ex.getMessage());
        }
        return false;
    }

    /**
     * Each accessor returns a new wrapper around the same gRPC client; all of them depend on that
     * channel staying open until close().
     */
    public ApplicationClient applicationClient() {
        return new ApplicationClientImpl(grpcClient);
    }

    @Nullable
    public ImportClient importClient() {
        return new ImportClientImpl(grpcClient);
    }

    @Nullable
    public ActivityLogClient activityLogClient() {
        return new ActivityLogClientImpl(grpcClient);
    }

    public BuildClient buildClient() {
        return new BuildClientImpl(grpcClient);
    }

    public PackagesClient packagesClient() {
        return new PackagesClientImpl(grpcClient);
    }
}
