package com.jalrenor.apptrust.client.grpc;

import com.jalrenor.apptrust.client.http.HeadersRequestInterceptor;

import io.grpc.Metadata;

import lombok.RequiredArgsConstructor;

/**
 * Sets the node id and service id headers under the same names as the HTTP client.
 */
@RequiredArgsConstructor
public class JFrogHeadersInterceptor extends MetadataInterceptor {
    private static final Metadata.Key<String> NODE_ID = key(HeadersRequestInterceptor.NODE_ID_HEADER);
    private static final Metadata.Key<String> SERVICE_ID = key(HeadersRequestInterceptor.SERVICE_ID_HEADER);
    private final String nodeId;
    private final String serviceId;

    @Override
    protected void addHeaders(Metadata headers) {
        headers.put(NODE_ID, nodeId);
        headers.put(SERVICE_ID, serviceId);
    }
}
