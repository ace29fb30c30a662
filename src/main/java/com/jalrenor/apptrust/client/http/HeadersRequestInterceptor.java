/*
 * HTTP counterpart of the gRPC node and service id interceptor: both headers are set on each
 * request, and the gRPC side reuses these name constants.
 */
package com.jalrenor.apptrust.client.http;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sets the node id and service id headers on every request.
 */
@RequiredArgsConstructor
public class HeadersRequestInterceptor implements HttpRequestInterceptor {
    public static final String NODE_ID_HEADER = "X-JFrog-Node-Id";
    public static final String SERVICE_ID_HEADER = "X-JFrog-Service-Id";
    private final String nodeId;
    private final String serviceId;

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // setHeader replaces any existing value of the same name instead of adding a second one.
        request.setHeader(NODE_ID_HEADER, nodeId);
        request.setHeader(SERVICE_ID_HEADER, serviceId);
    }
}
