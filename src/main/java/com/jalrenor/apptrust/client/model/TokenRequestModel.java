/*
 * Immutable token request built through Lombok's builder; TokenHolderTest shows expiresIn carries
 * the configured expiry in seconds.
 */
package com.jalrenor.apptrust.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class TokenRequestModel {
    long expiresIn;
    List<String> audience;
    String subject;
    boolean refreshable;
    List<String> scopes;
}
