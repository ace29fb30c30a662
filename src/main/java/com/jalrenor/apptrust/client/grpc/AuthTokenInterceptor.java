package com.jalrenor.apptrust.client.grpc;

import com.jalrenor.apptrust.client.token.TokenHolder;

import io.grpc.Metadata;

import lombok.RequiredArgsConstructor;

/**
 * Reads the token at each call, so a token recreated after an HTTP 401 is used here too.
 */
@RequiredArgsConstructor
public class AuthTokenInterceptor extends MetadataInterceptor {
    private static final Metadata.Key<String> AUTHORIZATION = key("authorization");
    private final TokenHolder tokenHolder;

    @Override
    protected void addHeaders(Metadata headers) {
        headers.put(AUTHORIZATION, "Bearer " + tokenHolder.getAuthToken());
    }
}
