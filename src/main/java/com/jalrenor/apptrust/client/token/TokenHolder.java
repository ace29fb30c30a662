/*
 * Caches one service admin token and hands out its value, creating a new token through the token
 * provider when none exists, when it is near expiry, or when a caller reports that the current one
 * failed. Both public paths check without a lock first, then recheck inside a lock on this object,
 * so that concurrent callers trigger at most one creation per stale token. Every token request
 * uses the same audience, scope and expiry settings with the service id as subject.
 */
package com.jalrenor.apptrust.client.token;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilder;
import com.jalrenor.apptrust.client.TokenProvider;
import com.jalrenor.apptrust.client.exception.ApplicationLifecycleClientException;
import com.jalrenor.apptrust.client.model.TokenInfoModel;
import com.jalrenor.apptrust.client.model.TokenRequestModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jfrog.common.ClockUtils;

public class TokenHolder {
    private final List<String> applicationServiceAudience = List.of("jfapp@*");
    private final List<String> applicationServiceScope = List.of("applied-permissions/admin");
    private final String serviceId;
    private final TokenProvider tokenProvider;
    private final long tokenExpiryInSec;
    /**
     * Tokens count as expired 30 seconds early: expiring at 100000 ms with the clock at 70000
     * gives 100000 - 30000 <= 70000, so a new token is created.
     */
    private final long expirationBufferInMillis = TimeUnit.SECONDS.toMillis(30L);
    /**
     * Volatile so the unlocked checks see a token written inside the synchronized block by another
     * thread.
     */
    private volatile TokenInfoModel authToken;

    public TokenHolder(ApplicationLifecycleClientBuilder builder) {
        this(builder, builder.getServiceId());
    }

    public TokenHolder(ApplicationLifecycleClientBuilder builder, String serviceId) {
        this.tokenProvider = builder.getTokenProvider();
        this.serviceId = serviceId;
        this.tokenExpiryInSec = builder.getAuthTokenExpirySecs();
        this.authToken = null;
    }

    public String getAuthToken() {
        // Check if token is invalid
        if (isTokenInvalid()) {
            // If token is invalid, get a new one with minimal synchronized section
            synchronized (this) {
                // Double-check if token is still invalid to avoid unnecessary token refresh
                if (isTokenInvalid()) {
                    createNewAuthToken();
                }
            }
        }
        return authToken.getTokenValue();
    }

    /**
     * Callers pass the token that failed them; if another thread already replaced it, the newer
     * token is returned without another request.
     */
    public String recreateToken(String oldToken) {
        // Only refresh when there is no token yet or the caller's token is still the current one
        if (authToken == null || authToken.getTokenValue().equals(oldToken)) {
            synchronized (this) {
                if (authToken == null || authToken.getTokenValue().equals(oldToken)) {
                    createNewAuthToken();
                }
            }
        }
        return authToken.getTokenValue();
    }

    private boolean isTokenInvalid() {
        // A token without an expiration timestamp is always invalid, so getAuthToken requests a
        // new one on every call.
        return authToken == null || authToken.getExpirationTimestampMs() == null ||
                authToken.getExpirationTimestampMs() - expirationBufferInMillis <= ClockUtils.epochMillis();
    }

    private void createNewAuthToken() {
        TokenRequestModel tokenRequest = TokenRequestModel.builder()
                .expiresIn(tokenExpiryInSec)
                .audience(applicationServiceAudience)
                .subject(serviceId)
                .refreshable(false)
                .scopes(applicationServiceScope)
                .build();
        try {
            this.authToken = tokenProvider.createToken(tokenRequest);
        } catch (IllegalArgumentException ex) {
            throw new ApplicationLifecycleClientException("could not parse application lifecycle admin token", ex);
        } catch (Exception ex) {
            throw new ApplicationLifecycleClientException("could not create application lifecycle admin token", ex);
        }
    }

}
