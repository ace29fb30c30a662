/*
 * Puts the trace id fixed at construction into every gRPC call's metadata, under the HTTP trace
 * interceptor's header name; a null id adds nothing.
 */
package com.jalrenor.apptrust.client.grpc;

import io.grpc.Metadata;

import lombok.RequiredArgsConstructor;

import org.jfrog.client.http.TraceIdRequestInterceptor;

@RequiredArgsConstructor
public class GrpcTraceInterceptor extends MetadataInterceptor {
    private static final Metadata.Key<String> TRACE_ID = key(TraceIdRequestInterceptor.TRACE_ID_HEADER);
    private final String traceId;

    @Override
    protected void addHeaders(Metadata headers) {
        if (traceId != null) {
            headers.put(TRACE_ID, traceId);
        }
    }
}
