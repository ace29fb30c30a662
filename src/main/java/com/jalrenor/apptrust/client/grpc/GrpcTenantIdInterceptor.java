package com.jalrenor.apptrust.client.grpc;

import com.jalrenor.apptrust.client.http.TenantIdRequestInterceptor;

import io.grpc.Metadata;

import lombok.RequiredArgsConstructor;

import org.jfrog.access.multitenant.TenantContextProvider;

/**
 * Sets the tenant id header from the provider at each call; nothing without a provider or an id.
 */
@RequiredArgsConstructor
public class GrpcTenantIdInterceptor extends MetadataInterceptor {
    private static final Metadata.Key<String> TENANT_ID = key(TenantIdRequestInterceptor.TENANT_ID_HEADER);
    private final TenantContextProvider tenantContextProvider;

    @Override
    protected void addHeaders(Metadata headers) {
        String tenantId = tenantContextProvider == null ? null : tenantContextProvider.getTenantId();
        if (tenantId != null) {
            headers.put(TENANT_ID, tenantId);
        }
    }
}
