/*
 * Drives TokenHolder through a scripted token provider that records each request and either
 * returns the expiry set in the field or throws the set failure. The tests cover caching, renewal
 * near expiry or without one, recreating only the current token, and how provider exceptions are
 * wrapped.
 */
package com.jalrenor.apptrust.client.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilderImpl;
import com.jalrenor.apptrust.client.exception.ApplicationLifecycleClientException;
import com.jalrenor.apptrust.client.model.TokenInfoModel;
import com.jalrenor.apptrust.client.model.TokenRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TokenHolderTest {
    private final List<TokenRequestModel> requests = new ArrayList<>();
    private Long expiry;
    private RuntimeException failure;
    private final TokenHolder holder = new TokenHolder(ApplicationLifecycleClientBuilderImpl.newBuilder()
            .serviceId("svc")
            .authTokenExpirySecs(600)
            .tokenProvider(request -> {
                requests.add(request);
                if (failure != null) {
                    throw failure;
                }
                return new TokenInfoModel("token-" + requests.size(), expiry);
            }));

    @Test
    void cachesAValidTokenAndAsksForTheAdminToken() {
        // 31 seconds lies beyond the 30 second renewal margin, so the second call reuses the
        // cached token.
        expiry = System.currentTimeMillis() + 31_000;
        assertEquals("token-1", holder.getAuthToken());
        assertEquals("token-1", holder.getAuthToken());
        assertEquals(1, requests.size());
        TokenRequestModel request = requests.get(0);
        assertEquals("svc", request.getSubject());
        // Audience, scopes and refreshable are fixed, while subject and expiresIn come from the
        // builder.
        assertEquals(List.of("jfapp@*"), request.getAudience());
        assertEquals(List.of("applied-permissions/admin"), request.getScopes());
        assertEquals(600, request.getExpiresIn());
        assertFalse(request.isRefreshable());
    }

    @Test
    void renewsWithin30SecondsOfExpiryOrWithoutExpiry() {
        // token-1 is returned even though it ends in 29 seconds; the next call finds it inside the
        // margin and makes token-2 with no expiry, which the third call replaces with token-3.
        expiry = System.currentTimeMillis() + 29_000;
        assertEquals("token-1", holder.getAuthToken());
        expiry = null;
        assertEquals("token-2", holder.getAuthToken());
        assertEquals("token-3", holder.getAuthToken());
    }

    @Test
    void recreatesOnlyTheCurrentToken() {
        expiry = System.currentTimeMillis() + 60_000;
        // With no token yet this creates token-1; the stale value then returns token-1 with no new
        // request, and only the current value leads to token-2.
        assertEquals("token-1", holder.recreateToken(null));
        assertEquals("token-1", holder.recreateToken("stale"));
        assertEquals("token-2", holder.recreateToken("token-1"));
        assertEquals(2, requests.size());
    }

    @Test
    void wrapsProviderFailures() {
        // An IllegalArgumentException gives the parse message with the cause kept; the
        // IllegalStateException below gives the create message.
        failure = new IllegalArgumentException("bad");
        ApplicationLifecycleClientException ex = assertThrows(ApplicationLifecycleClientException.class, holder::getAuthToken);
        assertEquals("could not parse application lifecycle admin token", ex.getMessage());
        assertSame(failure, ex.getCause());
        failure = new IllegalStateException("down");
        assertEquals("could not create application lifecycle admin token",
                assertThrows(ApplicationLifecycleClientException.class, () -> holder.recreateToken(null)).getMessage());
    }
}
