/*
 * Base of the gRPC header interceptors: each new call is wrapped so the subclass's addHeaders
 * writes into the outgoing metadata once, just before the call starts.
 */
package com.jalrenor.apptrust.client.grpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Adds headers to the metadata of every call when it starts.
 */
abstract class MetadataInterceptor implements ClientInterceptor {

    protected abstract void addHeaders(Metadata headers);

    /**
     * These are ASCII keys, and gRPC rejects names ending in -bin for them.
     */
    protected static Metadata.Key<String> key(String name) {
        return Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER);
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                               CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                // This runs before super.start, which sends the headers, so the added ones reach
                // this call.
                addHeaders(headers);
                super.start(responseListener, headers);
            }
        };
    }
}
