package com.jalrenor.apptrust.client.http;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sets the tenant id header to the given value, and nothing when it is blank.
 */
@RequiredArgsConstructor
public class TenantIdRequestInterceptor implements HttpRequestInterceptor {
    public static final String TENANT_ID_HEADER = "X-JFrog-Tenant-Id";
    private final String tenantId;

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (StringUtils.isNotBlank(tenantId)) {
            request.setHeader(TENANT_ID_HEADER, tenantId);
        }
    }
}
