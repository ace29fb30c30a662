package com.jalrenor.apptrust.client.model;

import lombok.Value;

@Value
public class TokenInfoModel {
    String tokenValue;
    /**
     * Null when the token has no known expiry.
     */
    Long expirationTimestampMs;
}
